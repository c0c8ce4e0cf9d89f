/*
 * Shows the goods of one category zone. launch packs a title, a category id and a category code
 * into the intent. onCreate writes the title into the toolbar and hands the id and code to the
 * shared zone-and-brand list fragment with an empty brand name. The toolbar buttons go back, open
 * search or open the cart, and the cart badge is refreshed on each resume.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISearchWhenSearchTabIsWebView;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.fragment.GoodsZoneAndBrandCategoryListFragment;
import com.norterix.udistributestore.utils.CartManager;

/**
 * 区域活动
 */
public class GoodsZoneCategoryDetailListActivity extends BaseFragmentActivity {

    private TextView zoneTitleView;
    /**
     * Holds the title from the launch intent, and is null when the extra is absent.
     */
    private String zoneTitle;
    private TextView cartNumView;              //购物车数量
    private ImageView cartImage;

    /**
     * Any of the three values may be null. A null title is shown as empty, and the id and code go
     * to the fragment as received.
     */
    public static void launch(Context context, String zoneTitle, String categoryId, String categoryCode){
        Intent intent = new Intent(context, GoodsZoneCategoryDetailListActivity.class);
        intent.putExtra("zone_title", zoneTitle);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_code", categoryCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_goods_zone_category_detail_list);
        return 0;
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshCartNum();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The title is set before the restore check, so a recreated activity still shows it.
        zoneTitle = getIntent().getStringExtra("zone_title");
        zoneTitleView.setText(TextUtils.isEmpty(zoneTitle) ? "" : zoneTitle);
        // On restore the fragment manager brings back the earlier fragment, so returning here
        // avoids adding a second one to the container.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.goods_container, GoodsZoneAndBrandCategoryListFragment.newInstance(getIntent().getStringExtra("category_id"),
                                                                    getIntent().getStringExtra("category_code"), ""))
                .commit();
    }


    private void initViews() {
        zoneTitleView = (TextView) findViewById(R.id.zone_title);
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

    /**
     * An empty quantity text hides the badge, and any other text is shown as the count.
     */
    public void refreshCartNum() {
        if(CartManager.getInstance().getTotalQuantityText().equals("")){
            cartNumView.setVisibility(View.GONE);
        }else{
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(CartManager.getInstance().getTotalQuantityText());
        }
    }

    public ImageView getCartImage(){
        return cartImage;
    }
}
