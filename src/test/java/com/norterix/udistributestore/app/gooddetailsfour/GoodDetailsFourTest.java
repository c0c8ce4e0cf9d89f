/*
 * Robolectric tests that drive UIGoodDetailsFour against the app's test host. open starts the app
 * once per test instance, builds the detail activity with the goods id in its intent and waits
 * until the recommendations heading is visible, which is taken as the sign that the goods have
 * loaded. Each test then clicks views by id or edits the quantity field. It checks what the page
 * shows, the next activity it started, the cart total kept by CartManager or the order info put in
 * Session. Started intents are read oldest first through next, so each expected start must be
 * consumed before the following one is checked.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UICategoryFreebie;
import com.norterix.udistributestore.app.UIPromotionCategoryList;
import com.norterix.udistributestore.app.activity.SettlementActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.dialog.ImageViewerDialog;
import com.norterix.udistributestore.app.login.UILogin;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.utils.CartManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import host.AppHost;
import host.AppTest;

/** The goods detail page (UIGoodDetailsFour), opened the way a goods list row opens it. */
public class GoodDetailsFourTest extends AppTest {

    /**
     * Set on the first open call and reused by later ones, so a test that opens two goods starts
     * the app only once. JUnit makes a fresh instance for each test method, so every test starts
     * the app anew.
     */
    private Activity main;

    /**
     * Only CommodityId picks the goods. soldOutMissingAndUnknownGoods builds its own intents to
     * see what happens with an unknown id or with none.
     */
    private UIGoodDetailsFour open(String id) {
        main = main == null ? startApp() : main;
        Intent intent = new Intent(main, UIGoodDetailsFour.class).putExtra("CommodityId", id)
                .putExtra("categoryID", "").putExtra("referrerCode", 3);
        // Robolectric's setup() takes the activity through create, start and resume, so its views
        // exist before the wait below.
        UIGoodDetailsFour detail = Robolectric.buildActivity(UIGoodDetailsFour.class, intent).setup().get();
        // Waiting on this heading rather than for a fixed time means each test reads the page only
        // once it shows its loaded content.
        AppHost.runUntil("the goods", () -> texts(detail).contains("更多推荐"));
        return detail;
    }

    private static List<String> texts(Activity a) {
        return AppHost.visibleTexts(a);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Writes the quantity straight into the count field instead of using the plus and minus
     * buttons. The page reads it on the next add or buy click, which is how the tests reach the
     * empty, zero and over-limit cases.
     */
    private static void count(Activity a, String n) {
        ((EditText) a.findViewById(R.id.cart_item_tv_count_status)).setText(n);
    }

    /**
     * getNextStartedActivity removes and returns the oldest start not yet read, or null, in which
     * case getComponent throws. An earlier start left unread would be returned here first and fail
     * the class check.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The full list has been loaded to its end once its end-of-list text is shown, so the counts
     * and filters tested afterwards see every review.
     */
    private void openAllReviews(UIGoodDetailsFour detail) {
        click(detail, R.id.fragment_appraise_more1);
        AppHost.runUntil("the reviews", () -> texts(detail).contains("没有更多了"));
    }

    @Test
    public void showsTheGoodsAndSwitchesSpec() {
        UIGoodDetailsFour detail = open("1003");
        List<String> shown = texts(detail);
        // On first load, goods 1003 shows its name, the new-item tag, its price, the
        // full-reduction tag with its rule and the no-reviews text.
        assertTrue(shown.toString(), shown.containsAll(List.of("阿克苏冰糖心苹果", "新品上市", "39.90", "满减", "满99减10", "暂无评价")));
        ViewGroup banner = detail.findViewById(R.id.convenientBanner);
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount()); // one dot a picture
        ViewGroup specs = detail.findViewById(R.id.activity_four_good_details_flex);
        // Two spec chips. Clicking the second reloads the page for that spec, whose description
        // text marks the reload. That spec's own price 29.90 and original price 35.00 must then be
        // shown.
        assertEquals(2, specs.getChildCount());
        specs.getChildAt(1).performClick();
        AppHost.runUntil("the other spec", () -> texts(detail).contains("脆甜多汁"));
        assertTrue(texts(detail).containsAll(List.of("29.90", "¥ 35.00")));
    }

    @Test
    public void soldOutMissingAndUnknownGoods() {
        UIGoodDetailsFour detail = open("1005");
        // Goods 1005 is out of stock. The page says so and disables both buttons, so neither the
        // cart nor checkout can be reached from it.
        assertTrue(texts(detail).contains("暂时无货"));
        assertFalse(detail.findViewById(R.id.addToCart).isEnabled());
        assertFalse(detail.findViewById(R.id.buyRightNow).isEnabled());

        // For an id the server does not know, the page shows the not-found message it gets back.
        Intent unknown = new Intent(detail, UIGoodDetailsFour.class).putExtra("CommodityId", "9999");
        UIGoodDetailsFour gone = Robolectric.buildActivity(UIGoodDetailsFour.class, unknown).setup().get();
        AppHost.runUntil("the server's answer", () -> texts(gone).contains("商品不存在或已下架"));
        // Advancing the main looper by 1.5 s runs whatever the page posted with a delay up to
        // then. Only after that is the page expected to be finishing.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(gone.isFinishing());

        // Without a CommodityId the failure alert is checked right after setup, with no wait, so
        // it is already up once setup returns.
        Intent noId = new Intent(detail, UIGoodDetailsFour.class).putExtra("referrerCode", 3);
        Robolectric.buildActivity(UIGoodDetailsFour.class, noId).setup();
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("商品信息加载失败"));
    }

    @Test
    public void addsToCartWithinTheLimits() {
        // Goods 1012 allows at most 3 per purchase. The count starts at 1, so two plus clicks make
        // 3 and the first add puts 3 in the cart.
        UIGoodDetailsFour detail = open("1012");
        click(detail, R.id.imgAdd_cart_item);
        click(detail, R.id.imgAdd_cart_item);
        click(detail, R.id.addToCart);
        assertEquals("3", CartManager.getInstance().getTotalQuantityText());

        // One more would make 4 in the cart, past the limit of 3, so the page shows the limit
        // message instead of adding.
        count(detail, "1");
        click(detail, R.id.addToCart);
        assertTrue(texts(detail).contains("最多购买3份"));
        // An empty count and a count of 0 are each refused with a toast. The plus and then minus
        // clicks before the 0 leave the count where it was. The final total of 3 shows that none
        // of the refused clicks reached the cart.
        count(detail, "");
        click(detail, R.id.addToCart);
        assertEquals("请输入商品数量", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.imgAdd_cart_item);
        click(detail, R.id.imgReduce_cart_item);
        count(detail, "0");
        click(detail, R.id.addToCart);
        assertEquals("商品数量不能少于1件", ShadowToast.getTextOfLatestToast());
        assertEquals("3", CartManager.getInstance().getTotalQuantityText());
    }

    @Test
    public void buyNowOpensCheckoutWithTheCount() {
        // Goods 1001 costs 29.90. One plus click makes 2, and buy-now puts a one-line order for 2
        // in Session with a total of 2 × 29.90 = 59.8 before opening checkout.
        UIGoodDetailsFour detail = open("1001");
        click(detail, R.id.imgAdd_cart_item);
        click(detail, R.id.buyRightNow);
        next(detail, SettlementActivity.class);
        EOrderInfo order = Session.getInstance().getOrderInfo();
        assertEquals("1001", order.getCommoditys().get(0).getCommodityId());
        assertEquals("2", order.getCommoditys().get(0).getCommodityAmount());
        assertEquals(59.8, Double.parseDouble(order.getTotalPrice()), 0.001);
    }

    @Test
    public void buyOnlyGoodsAskForLoginAndKeepTheLimit() {
        // Goods 1013 needs a signed-in user, so adding it while signed out opens the login page
        // instead.
        UIGoodDetailsFour detail = open("1013");
        click(detail, R.id.addToCart);
        UILogin login = follow(detail, UILogin.class);
        click(login, R.id.txtview_login_right);
        ((EditText) login.findViewById(R.id.edtUer_login)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edtPwd_login)).setText("123456");
        // The login goes through UILogin's own fields and button. The test waits until Session
        // reports the user signed in before going back to the detail page.
        click(login, R.id.login_btnsure);
        AppHost.runUntil("the login", () -> Session.getInstance().isLogin());

        // After login the limit still holds: 4 is refused with an alert naming the 3-piece limit.
        // 2 passes, and for this goods the add button goes straight to checkout with that amount.
        count(detail, "4");
        click(detail, R.id.addToCart);
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("该商品最多购买3件"));
        count(detail, "2");
        click(detail, R.id.addToCart);
        next(detail, SettlementActivity.class);
        assertEquals("2", Session.getInstance().getOrderInfo().getCommoditys().get(0).getCommodityAmount());
    }

    @Test
    public void sharesTheGoodsLink() {
        UIGoodDetailsFour detail = open("1001");
        // Sharing goes through a chooser. The send intent inside it carries the goods name as
        // subject and a link ending in the share page for id 1001.
        click(detail, R.id.goods_detail_share);
        Intent chooser = Shadows.shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("烟台红富士苹果", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/share.html?id=1001"));
    }

    @Test
    public void readsTheImageTextDescription() {
        UIGoodDetailsFour detail = open("1001");
        WebView page = detail.findViewById(R.id.fragment_image_text_webview);
        // The picture-and-text tab is a WebView, and its last loaded URL must end in the detail
        // page path for id 1001.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/pages/detail.html?id=1001"));
    }

    @Test
    public void readsReviewSummaryAndFiltersTheFullList() {
        UIGoodDetailsFour detail = open("1001");
        // The summary on the detail page shows the review count in its heading and the text of
        // both reviews.
        assertTrue(texts(detail).containsAll(List.of("好评度(1)", "个头不太均匀。", "很甜很脆，家里人都喜欢。")));
        openAllReviews(detail);
        // Goods 1001 has two reviews, one good and one middling. So the tabs read all 2, good 1,
        // middle 1 and bad 0, and the list ends after them.
        assertTrue(texts(detail).containsAll(List.of("4.0", "全部\n2", "好评\n1", "中评\n1", "差评\n0", "没有更多了")));
        // box3 is the good-review tab: the middling review leaves the list while the good one
        // stays. box5 has no reviews, so it then drops the good one too.
        click(detail, R.id.frag_appraise2_box3);
        AppHost.runUntil("good reviews", () -> !texts(detail).contains("个头不太均匀。"));
        assertTrue(texts(detail).contains("很甜很脆，家里人都喜欢。"));
        click(detail, R.id.frag_appraise2_box5);
        AppHost.runUntil("bad reviews", () -> !texts(detail).contains("很甜很脆，家里人都喜欢。"));
    }

    @Test
    public void showsReviewPhotosFullScreen() {
        UIGoodDetailsFour detail = open("1001");
        openAllReviews(detail);
        // Filtering to good reviews leaves one review, so the first photo view found in the list
        // belongs to it.
        click(detail, R.id.frag_appraise2_box3);
        AppHost.runUntil("good reviews", () -> !texts(detail).contains("个头不太均匀。"));
        View list = detail.findViewById(R.id.fragment_appraise2_recyclerView);
        list.findViewById(R.id.item_appraire_img1).performClick();
        AppHost.settle(300);
        Dialog viewer = ShadowDialog.getLatestDialog();
        // Clicking a photo opens the full-screen viewer on it; 1/2 means the first of that
        // review's two photos.
        assertTrue(viewer instanceof ImageViewerDialog && viewer.isShowing());
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.index_imageviewer)).getText().toString());
    }

    @Test
    public void recommendedGoodsOpenAndGoToCart() {
        UIGoodDetailsFour detail = open("1001");
        assertTrue(texts(detail).containsAll(List.of("砀山酥梨", "阿克苏冰糖心苹果", "赣南脐橙")));
        // findViewById finds the first row's cart button, so one piece of the first recommendation
        // goes to the cart and the page shows a success toast.
        click(detail, R.id.item_recommend_good_add_to_cart);
        AppHost.runUntil("the toast", () -> texts(detail).contains("添加商品成功！"));
        assertEquals("1", CartManager.getInstance().getTotalQuantityText());
        // The row is opened by dispatching a lone ACTION_UP touch at (1, 1) to it, not by
        // performClick. The new page must be for goods 1002 with referrerCode 4, unlike the 3 that
        // open sends.
        long t = SystemClock.uptimeMillis();
        detail.findViewById(R.id.item_recommend_good_item)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent other = next(detail, UIGoodDetailsFour.class);
        assertEquals("1002", other.getStringExtra("CommodityId"));
        assertEquals(4, other.getIntExtra("referrerCode", 0));
    }

    @Test
    public void promotionTagsAndButtonsOpenTheirPages() {
        // The first promotion tag of 1001 opens the freebie page for rule r1.
        UIGoodDetailsFour detail = open("1001");
        ((ViewGroup) detail.findViewById(R.id.preference_module)).getChildAt(0).performClick();
        assertEquals("r1", next(detail, UICategoryFreebie.class).getStringExtra("CommodityRuleId"));

        UIGoodDetailsFour water = open("1020");
        // Goods 1020 carries a buy-and-get tag with its rule text. The tag opens the promotion
        // list titled with the tag, with rule id r3 passed under the key held in the
        // Mak_CategoryId string resource.
        assertTrue(texts(water).containsAll(List.of("买赠", "买二赠一")));
        ((ViewGroup) water.findViewById(R.id.preference_module)).getChildAt(0).performClick();
        Intent list = next(water, UIPromotionCategoryList.class);
        assertEquals("买赠", list.getStringExtra("GoodListTitle"));
        assertEquals("r3", list.getStringExtra(water.getString(R.string.Mak_CategoryId)));
        // The bottom bar's cart button opens CartFour and finishes the detail page, so the detail
        // page is no longer on the back stack.
        click(water, R.id.img5Cart_bottom_bar);
        next(water, CartFour.class);
        assertTrue(water.isFinishing());
    }
}
