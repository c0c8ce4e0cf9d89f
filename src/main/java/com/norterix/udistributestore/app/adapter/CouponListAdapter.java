/*
 * Supplies a ViewPager with pages taken in order from a caller-supplied list of CouponlistFragment
 * instances, so page count and order follow that list.
 */
package com.norterix.udistributestore.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norterix.udistributestore.app.fragment.CouponlistFragment;

import java.util.List;

public class CouponListAdapter extends FragmentPagerAdapter {
    List<CouponlistFragment> fragments;

    public CouponListAdapter(List<CouponlistFragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when no fragment for the position is attached yet;
        // pages already created are kept.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
