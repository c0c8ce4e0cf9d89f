/*
 * These tests drive the review screen for an order placed on the fake server. `open` logs in,
 * starts the screen with the order id, and waits until the product name shows. `row` reaches
 * recycler rows: position 0 holds the delivery rating and position 1 the ordered product. `photo`
 * writes real JPEG files to the paths ImageUtils hands out, padded with zero bytes when a test
 * needs one over the size limit. `addPhoto` feeds that file back through the result of the picture
 * activity the sheet starts. Each test then reads the order back from the server to check what was
 * stored, or that nothing was.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.norterix.udistributestore.utils.ImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.AppHost;

/**
 * A 1200dp-tall screen gives the recycler room to lay out both rows the tests reach; a view holder
 * is only returned for a row that has been laid out.
 */
@Config(qualifiers = "h1200dp")
public class PublishCommentTest extends OrderTest {

    private static final String DELIVERY = "AAAF9401-E404-4144-BCAD-26AE748D508B";

    /** The review screen as the order's detail screen opens it, loaded. */
    private UIPublishComment open(String orderId) {
        UIMain main = logIn();
        // The PageTitle extra is passed the same way the order's detail screen passes it, so the
        // screen starts in its to-review state.
        UIPublishComment review = Robolectric.buildActivity(UIPublishComment.class, new Intent(main, UIPublishComment.class)
                .putExtra("OrderId", orderId).putExtra("PageTitle", "去评价")).setup().get();
        AppHost.runUntil("the goods", () -> AppHost.visibleTexts(review).contains("烟台红富士苹果"));
        return review;
    }

    private static View row(UIPublishComment review, int position) {
        RecyclerView list = review.findViewById(R.id.recyclerView);
        AppHost.settle(50);
        // findViewHolderForAdapterPosition gives null for a row that is not bound yet, so the
        // settle before it lets pending layout and adapter updates run first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static File photo(String name, int bytes) throws Exception {
        File file = ImageUtils.getImageFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The zero padding goes after the JPEG data; with bytes = 3 * 1024 * 1024 the file is
            // the small image plus 3,145,728 bytes, so it is over 3 MB. Math.max keeps a negative
            // size from throwing.
            out.write(new byte[Math.max(0, bytes)]);
        }
        return file;
    }

    /** Taps the row's add-picture slot, then the sheet's choice, and answers the picture screen it starts. */
    private static void addPhoto(UIPublishComment review, int slot, int choice, Intent answer) {
        row(review, 1).findViewById(slot).performClick();
        // The sheet is the latest dialog, and `choice` picks its camera or gallery entry; either
        // one starts the picture activity read on the next line.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Intent asked = Shadows.shadowOf(review).getNextStartedActivity();
        // Camera answers pass a null intent and rely on the image.jpg the test wrote beforehand;
        // gallery answers carry the picked file's URI as data.
        Shadows.shadowOf(review).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    @Test
    public void reviewsGoodsWithPhotosAndRatesTheDelivery() throws Exception {
        String id = server.placeOrder(USER, "balance", "1001");
        UIPublishComment review = open(id);
        assertTrue(AppHost.visibleTexts(review).contains("待评价"));
        photo("image.jpg", 0);
        addPhoto(review, R.id.add_image_1, R.id.textview_take_photo, null);
        // An added photo fills its slot, and the next slot then gets a tag, so a non-null tag on
        // add_image_2 shows the first photo landed.
        AppHost.runUntil("the camera photo", () -> row(review, 1).findViewById(R.id.add_image_2).getTag() != null);
        File picked = photo("picked.jpg", 0);
        addPhoto(review, R.id.add_image_2, R.id.textview_from_imgs, new Intent().setData(Uri.fromFile(picked)));
        AppHost.runUntil("the gallery photo", () -> row(review, 1).findViewById(R.id.add_image_3).getTag() != null);
        ((RatingBar) row(review, 1).findViewById(R.id.publish_comment_item_rating)).setRating(4);
        ((EditText) row(review, 1).findViewById(R.id.publish_comment_item_text)).setText("很甜，很新鲜");
        row(review, 1).findViewById(R.id.publish_comment_item_publish).performClick();
        // The product review must be confirmed before the delivery rating is sent, so the final
        // "all reviewed" text only appears once both parts are saved.
        AppHost.runUntil("the review", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        ((RatingBar) row(review, 0).findViewById(R.id.publish_comment_item_delivery_commented_rating_bar)).setRating(3);
        row(review, 0).findViewById(R.id.publish_comment_item_delivery_commented_btn).performClick();
        AppHost.runUntil("all reviewed", () -> AppHost.visibleTexts(review).contains("评价完成"));

        // Votes is keyed by product id, so "1001" is the review for the single product in the
        // order.
        JSONObject votes = order(id).getJSONObject("Votes");
        JSONObject goods = votes.getJSONObject("1001");
        // The rating, the text and the picture count are joined into one string, so a single
        // assertion reports all three; 2 counts the camera photo and the gallery photo.
        assertEquals("4 很甜，很新鲜 2", goods.getString("ProductEvaluate") + " " + goods.getString("CommentContent")
                + " " + goods.getJSONArray("Pictures").length());
        assertEquals("3", order(id).getString("DeliveryEvaluate"));
    }

    @Test
    public void refusesPhotosOver3MbAndAnEmptyReview() throws Exception {
        String id = server.placeOrder(USER, "balance", "1001");
        UIPublishComment review = open(id);
        // Both the camera file and the gallery file are padded past 3 MB, so each path is refused
        // with the same toast.
        photo("image.jpg", 3 * 1024 * 1024);
        addPhoto(review, R.id.add_image_1, R.id.textview_take_photo, null);
        assertEquals("选择的图片超过3M,请重新选择！", ShadowToast.getTextOfLatestToast());
        File big = photo("big.jpg", 3 * 1024 * 1024);
        addPhoto(review, R.id.add_image_1, R.id.textview_from_imgs, new Intent().setData(Uri.fromFile(big)));
        assertEquals("选择的图片超过3M,请重新选择！", ShadowToast.getTextOfLatestToast());

        ((EditText) row(review, 1).findViewById(R.id.publish_comment_item_text)).setText("  ");
        row(review, 1).findViewById(R.id.publish_comment_item_publish).performClick();
        assertEquals("请填写您对该商品的评价", ShadowToast.getTextOfLatestToast());
        // The pause gives any stray request time to reach the server before the test checks that
        // Votes is still empty.
        AppHost.settle(300);
        assertEquals(0, order(id).getJSONObject("Votes").length());
    }
}
