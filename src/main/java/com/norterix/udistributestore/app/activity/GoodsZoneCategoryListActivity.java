/*
 * Shows the goods zone list. It reuses the category-list layout, fills the goods container with
 * the zone list fragment on a fresh create, and keeps the city label and cart badge current on
 * each resume. The city label opens the site picker with the displayed name, the search button
 * opens search, and the cart icon opens the cart. Unlike the other list screens, it keeps no
 * reference to the cart icon.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISearchWhenSearchTabIsWebView;
import com.norterix.udistributestore.app.UISelectSites;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.fragment.GoodsZoneCategoryListFragment;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.CartManager;

/**
 * 商品模块：分区列表
 *
 */
public class GoodsZoneCategoryListActivity extends BaseFragmentActivity {

    private TextView locationView;
    private TextView cartNumView;              //购物车数量

    /**
     * Sets the shared category-list layout directly and returns 0 instead of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_goods_category_list);
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The fragment is added without a tag on a fresh create; a restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.goods_container, GoodsZoneCategoryListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null city gives an empty label. For example, a two-character name is shown at 16 sp
        // with two spaces on each side, while a five-character name is shown unpadded at 13 sp.
        String city = "";
        if(Session.getInstance().getCity() != null){
            city = Session.getInstance().getCity();
            if(city.length() >= 4){
                locationView.setTextSize(13);
            }else{
                locationView.setTextSize(16);
                city = "  " + city + "  ";
            }
        }
        locationView.setText(city);
        refreshCartNum();
    }

    private void initViews() {
        cartNumView = (TextView) findViewById(R.id.goods_cart_num);

        findViewById(R.id.goods_cart_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CartFour.class);
            }
        });
        locationView = (TextView) findViewById(R.id.goods_list_loacation);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text, with any padding, becomes the city extra, and the picker is
                // started for a result with request code 10.
                Intent selectIntent = new Intent();
                selectIntent.setClass(context, UISelectSites.class);
                selectIntent.putExtra("city",locationView.getText().toString());
                startActivityForResult(selectIntent, 10);
            }
        });
        findViewById(R.id.goods_list_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(context, UISearchWhenSearchTabIsWebView.class);
                startActivity(searchIntent);
            }
        });

    }

    /**
     * This copy is private, unlike the public ones in the other activities. An empty quantity text
     * hides the badge, and any other text is shown as the count.
     */
    private void refreshCartNum() {
        if(CartManager.getInstance().getTotalQuantityText().equals("")){
            cartNumView.setVisibility(View.GONE);
        }else{
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(CartManager.getInstance().getTotalQuantityText());
        }
    }

}
