/*
 * Covers the store review form opened from the account tab's member-info entry. review() logs in
 * from stored data and waits until the form has content. fillAndSubmit types the three text fields
 * and taps submit, and chooseCity picks a district in UILocationSelector and returns to the form.
 * The store state and store data saved on the server are then checked through user().
 */
package com.norterix.udistributestore.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norterix.udistributestore.app.AccountTest;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UILocationSelector;

import org.json.JSONObject;
import org.junit.Test;

import host.AppHost;

public class ReviewActivityTest extends AccountTest {

    private ReviewActivity review() throws Exception {
        storedLogin();
        MyAccountActivity tab = accountTab();
        ReviewActivity review = open(tab.findViewById(R.id.account_member_info_layout), ReviewActivity.class);
        // More than two visible texts is taken as the sign that the form has loaded.
        AppHost.runUntil("the review", () -> AppHost.visibleTexts(review).size() > 2);
        return review;
    }

    private void fillAndSubmit(ReviewActivity review, String name, String address, String contact) {
        type(review, R.id.review_name, name);
        type(review, R.id.review_detailaddress, address);
        type(review, R.id.review_contactor, contact);
        tap(review, R.id.reviewstate_submit);
    }

    private void chooseCity(ReviewActivity review) {
        UILocationSelector selector = open(review.findViewById(R.id.review_city), UILocationSelector.class);
        pick(selector, "天河区");
        returnTo(review, selector);
    }

    @Test
    public void submitsTheStoreFormWithALicencePhotoAndWaits() throws Exception {
        ReviewActivity review = review();
        assertTrue(AppHost.visibleTexts(review).contains("请填写店铺资料并提交审核"));
        assertTrue(AppHost.visibleTexts(review).contains(MOBILE));
        // The licence photo goes through the chooser popup and an album pick; the delete button
        // appears once the upload has finished.
        tap(review, R.id.review_buslincense);
        tap(review, R.id.choosepic_open);
        Intent pick = tapStarts(popupItem("从相册选择"));
        pickPhoto(review, pick);
        AppHost.runUntil("the uploaded licence", () -> review.findViewById(R.id.review_buslincensedelete).isShown());
        chooseCity(review);
        fillAndSubmit(review, "鲜果小站", "天河路100号", "王五");
        AppHost.runUntil("the waiting state", () -> AppHost.visibleTexts(review).contains("资料审核中"));
        // The store saved on the server has state "1", the typed name, the chosen CityId and a
        // licence URL under /img/.
        JSONObject store = user().getJSONObject("Store");
        assertEquals("1", store.getString("State"));
        assertEquals("鲜果小站", store.getJSONObject("StoreInfo").getString("StoreName"));
        assertEquals("4401", store.getJSONObject("StoreInfo").getString("CityId"));
        assertTrue(store.getJSONObject("StoreInfo").getString("BusPicUrl").contains("/img/"));
    }

    @Test
    public void formRules() throws Exception {
        ReviewActivity review = review();
        // The rules fire in field order: name, city, address, contact. Each submit fills every
        // field except the one under test, and the city is chosen only after its rule has been
        // seen.
        fillAndSubmit(review, "", "天河路100号", "王五");
        assertSaid(review, "请填写店铺名称");
        fillAndSubmit(review, "鲜果小站", "天河路100号", "王五");
        assertSaid(review, "请填写所在城市");
        chooseCity(review);
        fillAndSubmit(review, "鲜果小站", "", "王五");
        assertSaid(review, "请填写地址");
        fillAndSubmit(review, "鲜果小站", "天河路100号", "");
        assertSaid(review, "请填写联系人姓名");
        // After only refused submits, the server's store state is still "3".
        assertEquals("3", user().getJSONObject("Store").getString("State"));
    }

    @Test
    public void aFailedReviewShowsItsReasonAndIsResubmitted() throws Exception {
        // The server marks the store review as failed before the form opens, so the form shows the
        // failure reason and a resubmit button.
        server.reviewStore(MOBILE, "0");
        ReviewActivity review = review();
        assertTrue(AppHost.visibleTexts(review).contains("资料不完整，请重新提交"));
        tap(review, R.id.reviewstate_resubmit);
        chooseCity(review);
        fillAndSubmit(review, "鲜果小站", "天河路100号", "王五");
        AppHost.runUntil("the waiting state", () -> AppHost.visibleTexts(review).contains("资料审核中"));
        assertEquals("1", user().getJSONObject("Store").getString("State"));
    }
}
