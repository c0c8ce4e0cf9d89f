/*
 * Hosts the goods category list fragment under a header that holds the current city, a search
 * button and a cart icon with a count badge. onCreate adds the fragment under a fixed tag, or
 * shows the one already registered under that tag, so a recreated activity does not stack a second
 * copy. Each resume rereads the city from the session and the cart count, so values changed while
 * another screen was open are shown on return.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISearchWhenSearchTabIsWebView;
import com.norterix.udistributestore.app.UISelectSites;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.cartfour.CartFour;
import com.norterix.udistributestore.app.fragment.GoodsCategoryListFragment;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.CartManager;

/**
 * Desc   : 商品种类列表页
 */
public class GoodsCategoryListActivity extends BaseFragmentActivity {

    private TextView locationView;
    private TextView cartNumView;              //购物车数量
    private ImageView cartImage;

    /**
     * Sets the content view itself and returns 0 instead of a layout id.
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

        // The tag lookup finds a fragment the manager restored after recreation. Showing that
        // fragment instead of adding a new one avoids two lists in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("GoodsCategoryListFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(fragment == null){
            transaction.add(R.id.goods_container, GoodsCategoryListFragment.newInstance(), "GoodsCategoryListFragment");
        }else{
            transaction.show(fragment);
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null session city leaves the label empty. Names of four or more characters use 13 sp.
        // Shorter ones use 16 sp and get two spaces on each side, so a three-character name
        // becomes seven characters wide.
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
        cartImage = (ImageView) findViewById(R.id.goods_cart_img);
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CartFour.class);
            }
        });
        locationView = (TextView) findViewById(R.id.goods_list_loacation);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The displayed text, padding included, is passed as the city extra, and the
                // picker is started for a result with request code 10.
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
     * Hides the badge when the quantity text is empty, and otherwise shows that text as the count.
     */
    public void refreshCartNum() {
        if(CartManager.getInstance().getTotalQuantityText().equals("")){
            cartNumView.setVisibility(View.GONE);
        }else{
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(CartManager.getInstance().getTotalQuantityText());
        }
    }

    /**
     * Exposes the cart icon view to callers outside the activity.
     */
    public ImageView getCartImage(){
        return cartImage;
    }
}
