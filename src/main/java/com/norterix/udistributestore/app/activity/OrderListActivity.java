/*
 * Shows the user's orders in three swipeable pages, each an OrderListFragment for one status,
 * under a row of three text tabs and a sliding indicator. The launch intent's "TYPE" extra picks
 * the first page. Tab taps move the ViewPager. Page changes recolor the tabs through selectTab and
 * move the indicator in step with the swipe. A commodities list can be stored and read through the
 * public setter and getter.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.adapter.OrderListViewPagerAdapter;
import com.norterix.udistributestore.app.base.BaseFragmentUI;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.fragment.OrderListFragment;
import com.norterix.udistributestore.entity.model.Commodity;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;

public class OrderListActivity extends BaseFragmentUI implements View.OnClickListener {
    private ArrayList<Fragment> fragments;

    private ViewPager viewPager;
    private TextView titleView;
    private ImageView backButton;
    private View indicator;

    public ArrayList<Commodity> getCommodities() {
        return commodities;
    }

    /**
     * Starting page index, read from the "TYPE" intent extra in onCreate; defaults to 0.
     */
    private int tabIndex = 0;
    private ArrayList<Commodity> commodities;

    private TextView allTab;
    private TextView waitPaymentTab;
    private TextView waitReceivingTab;
    private int normalColor;
    private int selectedColor;

    public static void launch(Context context, int tabIndex) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("TYPE", tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate; finish sets the matching exit
        // animation.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);

        tabIndex = getIntent().getIntExtra("TYPE", 0);

        initTitleBar();
        initViews();
    }

    private void initViews() {
        normalColor = CompatUtils.getColor(getResources(), R.color.textcolor_636973);
        selectedColor = CompatUtils.getColor(getResources(), R.color.textcolor_69c9d1);
        allTab = (TextView) findViewById(R.id.order_list_all);
        waitPaymentTab = (TextView) findViewById(R.id.order_list_wait_payment);
        waitReceivingTab = (TextView) findViewById(R.id.order_list_wait_receiving);
        allTab.setOnClickListener(this);
        waitPaymentTab.setOnClickListener(this);
        waitReceivingTab.setOnClickListener(this);

        indicator = findViewById(R.id.list_header_indicator);
        initFragments();

        viewPager = (ViewPager) findViewById(R.id.orderlist_vp);
        viewPager.setAdapter(new OrderListViewPagerAdapter(getSupportFragmentManager(), fragments));
        // The page listener is added only after setCurrentItem, so the highlight for the first
        // page is applied by calling selectTab directly.
        viewPager.setCurrentItem(tabIndex);
        selectTab(tabIndex);
        // A limit of 4 is more than the three pages, so every fragment stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator one third of the screen width per page, following the swipe
                // fraction. On a 1080-pixel screen, page 1 swiped halfway (offset 0.5) gives 360 ×
                // 1.5 = 540 pixels.
                ViewHelper.setTranslationX(indicator,
                        ScreenUtils.getInstance(getApplicationContext()).getScreenWidth() / 3 *
                                (position + positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Highlights the tab for the given page and resets the others to the normal color. Position 3
     * leaves all three tabs normal, and any other value changes nothing.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                allTab.setTextColor(selectedColor);
                waitPaymentTab.setTextColor(normalColor);
                waitReceivingTab.setTextColor(normalColor);
                break;

            case 1:
                allTab.setTextColor(normalColor);
                waitPaymentTab.setTextColor(selectedColor);
                waitReceivingTab.setTextColor(normalColor);
                break;

            case 2:
                allTab.setTextColor(normalColor);
                waitPaymentTab.setTextColor(normalColor);
                waitReceivingTab.setTextColor(selectedColor);
                break;
            case 3:
                allTab.setTextColor(normalColor);
                waitPaymentTab.setTextColor(normalColor);
                waitReceivingTab.setTextColor(normalColor);
              break;
            default:
                break;
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        // Builds one fragment per tab, with arguments 0, 4 and 5 for pages 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            OrderListFragment fragment = OrderListFragment.newInstance
                    (i == 0 ? 0 : i + 3);
            fragments.add(fragment);
        }
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);

        titleView.setText("我的订单");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // Sets the content view here with setContentView and returns 0 instead of a layout id.
        setContentView(R.layout.activity_order_list);
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slide runs after super.finish, for every way the screen closes, including the
        // back button in the title bar.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_list_all:
                // Tab taps only move the pager with smooth scrolling; onPageSelected then updates
                // the tab colors.
                viewPager.setCurrentItem(0, true);
                break;

            case R.id.order_list_wait_payment:
                viewPager.setCurrentItem(1, true);
                break;

            case R.id.order_list_wait_receiving:
                viewPager.setCurrentItem(2, true);
        }
    }

    public void setCommodities(ArrayList<Commodity> commodities) {
        this.commodities = commodities;
    }
}
