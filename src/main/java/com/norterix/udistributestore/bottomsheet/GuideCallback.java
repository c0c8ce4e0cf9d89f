package com.norterix.udistributestore.bottomsheet;

import android.support.v4.app.Fragment;

/**
 * A bottom sheet that shows a stack of fragment pages (built by BottomSheetBuilder).
 */
public interface GuideCallback {

    /** Pushes a page with its title and buttons and shows it. */
    void addPage(Fragment fragment, GuideItem item);

    /**
     * Shows the sheet and binds its layout; addPage fills that layout.
     */
    void showGuide();

    /** Pops the top page; popping the last page closes the sheet. */
    void removePage();

    /**
     * Slides the sheet out, then closes it.
     */
    void dismissWithAnimation();
}
