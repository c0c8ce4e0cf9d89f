package com.norterix.udistributestore.app.threetab;

import android.content.Intent;
import android.os.Bundle;

import com.norterix.udistributestore.app.base.BaseFragmentUI;

/**
 * 搜索页签的H5页: hosts ThreeTabFragment for the "PageUrl" UIMain passes, and hands activity results (file
 * picker, payments: both are started on this activity) on to it.
 */
public class ThreeTabWebViewActivity extends BaseFragmentUI {
    private ThreeTabFragment fragment;

    @Override
    protected int getLayoutResId() {
        // 0: no layout of its own; the fragment goes directly into android.R.id.content.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment. Looking it up first keeps a
        // second one from being added.
        fragment = (ThreeTabFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = ThreeTabFragment.newInstance(getIntent().getStringExtra("PageUrl"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started on this activity come here, not to the fragment, so they
        // are passed on.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
