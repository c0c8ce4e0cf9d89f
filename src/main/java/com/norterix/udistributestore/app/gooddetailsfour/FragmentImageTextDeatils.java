/*
 * Inflates the goods details layout and keeps its ViewPager. tabTitles holds two labels, details
 * and reviews. initViews and loadData are empty, so this fragment fetches no data of its own and
 * all its content comes from the inflated layout.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;

public class FragmentImageTextDeatils extends BaseFragment
{
  private String[] tabTitles = { "详情", "评价" };
  private ViewPager viewPager;

  @Override
  public View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = paramLayoutInflater.inflate(R.layout.fragment_goods_deatils_v4, paramViewGroup, false);
    this.viewPager = ((ViewPager)this.rootView.findViewById(R.id.fragment_goods_details_viewpager));
    return this.rootView;
  }

  @Override
  public void initViews()
  {
  }

  @Override
  public void loadData()
  {
  }
}
