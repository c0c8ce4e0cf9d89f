/*
 * Shows a product's rich detail page in a WebView loaded from the CommodityDetail Intent extra,
 * with an add-to-cart button and a fling gesture to close. onCreate wires the back button and
 * picks the button's image and clickability from the CommodityState extra. It then enables
 * JavaScript, DOM storage and cookies before loading the page. Each touch first passes through the
 * gesture detector, so a mostly horizontal fling finishes the screen with a slide-right animation.
 * The add-to-cart click checks the count from the Intent and hands the product to the cart
 * manager.
 */
package com.norterix.udistributestore.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.DialogManager;

public class UIGoodsDetailInHtml extends BaseUI implements View.OnClickListener {
    WebView webView;
    GestureDetectorCompat gestureDetector;
    View backButton;
    TextView addToCartView;

    class GoodsDetailFlingListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Horizontal speed must be more than five times the vertical speed, and the start X must
         * be below the end X plus 120 pixels, so rightward flings and short leftward ones close
         * the screen.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if ((Math.abs(velocityX) / Math.abs(velocityY) > 5.0F) && (e1 != null) && (e2 != null) && (e1.getX() < 120.0F + e2.getX())) {
                UIGoodsDetailInHtml.this.finish();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slides to the right, matching the slide-in set in onCreate.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector runs before normal dispatch, so flings are still detected when the WebView
        // consumes the touches.
        this.gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry animation is set before super.onCreate; the layout comes from getLayoutResId.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        this.webView = ((WebView) findViewById(R.id.good_detail_html_webview));
        this.backButton = findViewById(R.id.imgview_back);
        this.gestureDetector = new GestureDetectorCompat(getApplicationContext(), new GoodsDetailFlingListener());
        this.backButton.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.txt_titmain)).setText("图文详情");
        addToCartView = (TextView) findViewById(R.id.goods_detail_add_to_cart_tv);
        String state = getIntent().getStringExtra("CommodityState");
        // State "1" and any unlisted or missing state leave the button clickable; "2" and "4" show
        // the offline image and "128" the out-of-stock image, with no click listener.
        if ("1".equals(state)) {
            addToCartView.setOnClickListener(this);
            addToCartView.setBackgroundResource(R.drawable.im_gooddetail_add);
        } else if ("2".equals(state) || "4".equals(state)) {
            addToCartView.setBackgroundResource(R.drawable.gooddetail_v3_offline);
        } else if ("128".equals(state)) {
            addToCartView.setBackgroundResource(R.drawable.gooddetail_v3_stockout);
        } else {
            addToCartView.setOnClickListener(this);
            addToCartView.setBackgroundResource(R.drawable.im_gooddetail_add);
        }
        // DOM storage and JavaScript are turned on for the page, and network images are allowed to
        // load.
        webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setBlockNetworkImage(false);

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Cookies are accepted through the process-wide CookieManager.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("CommodityDetail"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.goods_detail_add_to_cart_tv:

                // The product is built from extras with defaults of max 20, price 0 and count 1.
                // It is added only when the count is from 1 to the max and checkStock returns
                // false: count 3 with max 20 is added, while 25 shows the max-count alert.
                EProduct product = new EProduct();
                product.setCategoryName(getIntent().getStringExtra("CommodityCategoryName"));
                product.setCommodityCode(getIntent().getStringExtra("CommodityCode"));
                product.setCommodityId(getIntent().getStringExtra("CommodityId"));
                product.setMaxCount(getIntent().getIntExtra("CommodityMaxCount", 20));
                product.setPrice(getIntent().getFloatExtra("CommodityPrice", 0));
                int productCount = getIntent().getIntExtra("CommodityCount", 1);
                product.setCount(productCount);
                if (productCount > 0) {
                    if (productCount <= product.getMaxCount()
                            && !Session.getInstance().checkStock(product.getCommodityId(), productCount)) {
                        product.setCount(productCount);
                        // An existing session entry for the product blocks the add and shows a
                        // specification alert.
                        if (Session.getInstance().hasProduct(product)) {
                            DialogManager.getInstance().showAlertDialog(this, getString(R.string.dialog_tips), getString(R.string.cart_different_standard));
                        } else {
                            CartManager.getInstance().addCommodityWithMax(product.getCommodityId(), productCount, product.getPrice(), product.getMaxCount(), getIntent().getStringExtra("CommodityCode"), getIntent().getStringExtra("CommodityCategoryName"));
                            // Only the "refresh_cart" broadcast and a success toast follow the
                            // add; this screen has no bottom bar to update.
                            Intent intent = new Intent("refresh_cart");
                            sendBroadcast(intent);
                            DialogManager.getInstance().showToast(getApplicationContext(), getString(R.string.all_addcartsuccess));
                        }
                    } else {
                        DialogManager.getInstance().showAlertDialog(this, getString(R.string.dialog_tips), String.format(getString(R.string.product_maxcount), product.getMaxCount()));
                    }
                } else {
                    if (productCount > 20) {
                        DialogManager.getInstance().showAlertDialog(this, getString(R.string.dialog_tips), String.format(getString(R.string.product_maxcount), product.getMaxCount()));
                    }
                    // A count below 1 gets the not-less-than-one toast.
                    if (productCount < 1) {
                        DialogManager.getInstance().showToast(getApplicationContext(), getString(R.string.cart_notlessthanone));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        // Sets the layout directly and returns 0 instead of a resource id.
        setContentView(R.layout.good_detail_html);
        return 0;
    }

}
