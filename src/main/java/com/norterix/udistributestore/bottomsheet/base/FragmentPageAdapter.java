/*
 * Pages through a fragment list supplied by the caller. getItem lets the subclass configure a
 * fragment before the base adapter adds it, and instantiateItem returns the list's own instance
 * the first time each slot is shown. A per-position flag links the calls: instantiateItem clears
 * it after substituting, and destroyItem removes the fragment in its own committed transaction and
 * sets the flag again for the next showing.
 */
package com.norterix.udistributestore.bottomsheet.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentPageAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments = null;
    PopupGuideViewPager viewPager;
    FragmentManager fragmentManager2;
    /**
     * Indexed by position, so positions must stay below 20; every slot starts true.
     */
    boolean[] initialized = new boolean[20];

    public FragmentPageAdapter(PopupGuideViewPager viewPager, FragmentManager fragmentManager,
            ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        this.viewPager = viewPager;
        this.fragmentManager2 = fragmentManager;
        for (int i = 0; i < 20; i++)
            initialized[i] = true;
    }

    public abstract void configureFragment(Fragment fragment, int position);

    @Override
    public Fragment getItem(int position) {
        configureFragment(fragments.get(position), position);
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        // The base call has already attached or added a fragment in its pending transaction, but
        // while the flag is set, the list's instance is returned instead.
        if(initialized[position]){
            fragment = fragments.get(position);
            initialized[position] = false;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment) {
            int pos = 0;
            for (Fragment fragment : fragments) {
                if (fragment == object)
                    return pos;
                pos++;
            }
        }
        // A fragment no longer in the list reports -2, not the base class default of -1.
        return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentTransaction trans = fragmentManager2.beginTransaction();
        trans.detach((Fragment)object);
        trans.remove((Fragment)object);
        trans.commit();
        initialized[position] = true;
    }

}
