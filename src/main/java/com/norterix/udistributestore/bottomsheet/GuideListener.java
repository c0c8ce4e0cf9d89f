package com.norterix.udistributestore.bottomsheet;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Events of a GuideCallback sheet; page is the index of the page on top.
 */
public interface GuideListener {

    void onContentAttached(View view);

    void onPageSelected(Fragment fragment);

    /**
     * page is the page count minus one, so -1 once no page is left.
     */
    void onLeftButtonClick(GuideCallback callback, int page);

    void onRightButtonClick(GuideCallback callback, int page);

    /**
     * Called after the new top page, if any, has been shown.
     */
    void onPageRemoved(Fragment fragment);

    void onBackgroundClick(GuideCallback callback, int page);
}
