/*
 * Feeds a ViewPager its pages straight from a caller-supplied fragment list: position i shows
 * fragments.get(i), and the page count is the list size.
 */
package com.norterix.udistributestore.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class OrderListViewPagerAdapter  extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments;

    public OrderListViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for each page only once while its fragment stays attached.
        return fragments.get(position);
    }
}
