/*
 * Shows one brand's goods. The launch intent carries a brand code and a brand name: the code
 * drives a brand lookup whose result fills a collapsing header, and the name goes to the shared
 * zone-and-brand list fragment in the goods container. onCreate wires the toolbar and header views
 * before loadBrand, because the request callback writes into those views through showBrandInfo. As
 * the app bar collapses, onOffsetChanged turns the scroll into a ratio and fades the toolbar title
 * in or out, and titleShown keeps each fade from restarting. The cart badge is refreshed on every
 * resume, and the brand request is cancelled in onDestroy.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Context;
import android.widget.Toast;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISearchWhenSearchTabIsWebView;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.dialog.BrandInfoDialog;
import com.norterix.udistributestore.app.fragment.GoodsZoneAndBrandCategoryListFragment;
import com.norterix.udistributestore.entity.model.BrandInfoCardEntity;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.EToast;

/**
 * 品牌信息活动
 */
public class GoodsBrandCategoryListActivity extends BaseFragmentActivity implements AppBarLayout.OnOffsetChangedListener {

    private TextView zoneTitle;
    private TextView cartNumView;              //购物车数量
    private ImageView cartImage;

    //品牌信息
    private AppBarLayout appBarLayout;
    private SimpleDraweeView brandImage;
    private TextView brandName;
    private TextView brandDescription;
    /**
     * Stays null until the lookup succeeds with response code "1". The header click and
     * showBrandInfo both check for null, so taps before that do nothing.
     */
    private BrandInfoCardEntity brandInfo;

    /**
     * Records whether the toolbar title was last faded in. It changes only when the ratio crosses
     * 0.9, so repeated offset callbacks start no new animation.
     */
    private boolean titleShown = false;

    /**
     * Sets the content view directly and returns 0 instead of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_goods_brand_category_list);
        return 0;
    }


    /**
     * Builds the intent this activity reads: brand_code is sent to the brand lookup and brand_name
     * seeds the goods list fragment.
     */
    public static void launch(Context context, String brandCode, String brandName){
        Intent intent = new Intent(context, GoodsBrandCategoryListActivity.class);
        intent.putExtra("brand_code", brandCode);
        intent.putExtra("brand_name", brandName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the first child of the content frame takes the system window insets as
        // padding and gets a fixed background colour. The step is skipped if the frame has no
        // child.
        View statusBarView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if(statusBarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setFitsSystemWindows(true);
            statusBarView.setBackgroundResource(R.color.textcolor_69c9d1);
        }
        initToolbarViews();
        initBrandViews();

        // Both view setup calls must come first, since the response handler writes into the header
        // and title views.
        loadBrand();

        // Category id and code are empty here, so the list is driven only by the brand name from
        // the launch intent. A fragment restored with the saved state is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.goods_container, GoodsZoneAndBrandCategoryListFragment.newInstance("", "",getIntent().getStringExtra("brand_name")))
                    .commit();
        }
    }

    private void initBrandViews(){
        appBarLayout = (AppBarLayout) findViewById(R.id.brand_appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        // Opens the brand dialog only once brandInfo has been loaded.
        findViewById(R.id.brand_detail_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(brandInfo != null){
                    BrandInfoDialog.show(context, brandInfo);
                }
            }
        });
        brandImage = (SimpleDraweeView) findViewById(R.id.brand_img);
        brandName = (TextView) findViewById(R.id.brand_name);
        brandDescription = (TextView) findViewById(R.id.brand_description);
    }

    private void initToolbarViews(){
        zoneTitle = (TextView) findViewById(R.id.zone_title);

        cartNumView = (TextView) findViewById(R.id.goods_cart_num);
        cartImage = (ImageView) findViewById(R.id.goods_cart_img);
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CartFour.class);
            }
        });
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(context, UISearchWhenSearchTabIsWebView.class);
                startActivity(searchIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCartNum();
    }

    /**
     * Requests the brand by code under the same method name that onDestroy cancels. A response
     * whose head code is not "1" leaves the header blank, and an error only shows its message as a
     * toast when context is set.
     */
    private void loadBrand() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("BrandCode", getIntent().getStringExtra("brand_code"));
        ApiClient.requestWithParams("norterix.mapi.brand.get", params, new ResultCallback<BrandInfoCardEntity>() {
            @Override
            public void onSuccess(BrandInfoCardEntity object, ApiMessage.Head head) {
                onBrandLoaded(object, head);
            }

            @Override
            public void onError(Exception e, int code) {
                if (context != null) {
                    EToast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            public void onBrandLoaded(BrandInfoCardEntity b, ApiMessage.Head head) {
                // Putting the constant first also treats a null response code as a failure.
                if ("1".equals(head.getRspCode())) {
                    brandInfo = b;
                    showBrandInfo();
                }
            }
        });
    }

    /**
     * The brand name goes both to the header and to the toolbar title, which stays faded out until
     * the bar is nearly collapsed.
     */
    private void showBrandInfo(){
        if(brandInfo != null){
            zoneTitle.setText(brandInfo.getBrandName());

            brandImage.setImageURI(brandInfo.getBrandLogo());
            brandName.setText(brandInfo.getBrandName());
            brandDescription.setText(brandInfo.getBrandText());
        }
    }

    /**
     * An empty quantity text from the cart manager hides the badge, and any other text is shown as
     * the count. It runs on each resume, so the count catches up after returning from the cart.
     */
    public void refreshCartNum() {
        if(CartManager.getInstance().getTotalQuantityText().equals("")){
            cartNumView.setVisibility(View.GONE);
        }else{
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(CartManager.getInstance().getTotalQuantityText());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the brand request under the same method name used in loadBrand, because its
        // callback writes into this activity's fields and views.
        ApiClient.cancel("norterix.mapi.brand.get");
    }

    /**
     * Exposes the cart icon view to code outside this activity.
     */
    public ImageView getCartImage(){
        return cartImage;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int scrollRange = appBarLayout.getTotalScrollRange();
        // The offset is zero when the bar is expanded and negative while it collapses, so the
        // absolute value over the total range runs from 0 to 1. For a 300 px range, an offset of
        // -270 gives 0.9 and shows the title.
        float ratio = Math.abs(verticalOffset) / (float)scrollRange;
        updateTitleVisibility(ratio);
    }

    private void updateTitleVisibility(float ratio) {
        // Below 0.9 the title fades out again, and the flag makes each direction animate once per
        // crossing.
        if (ratio >= 0.9f) {
            if (!titleShown) {
                titleShown = true;
                fadeView(zoneTitle, 200, View.VISIBLE);
            }
        } else {
            if (titleShown) {
                titleShown = false;
                fadeView(zoneTitle, 200, View.INVISIBLE);
            }
        }
    }


    /**
     * toVisibility only picks the direction: 0 to 1 for VISIBLE and 1 to 0 otherwise. The view's
     * visibility property itself is not changed.
     */
    public static void fadeView(final View view, long duration, final int toVisibility) {
        AlphaAnimation animation;
        if (toVisibility == View.VISIBLE) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(duration);
        // Fill-after keeps the end alpha once the animation finishes, so a faded-out title stays
        // invisible with no change to its visibility.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

}
