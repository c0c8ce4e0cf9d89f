/*
 * Popup-window form of GuideCallback that leaves the page stack to GuidePages. The order of use
 * is: set the slide distance and listener, call showGuide, then call addPage. showGuide shows the
 * window, adds a Host fragment whose view is the popup's content, then attaches the pages to the
 * Host's child fragment manager. dismiss removes that Host again.
 */
package com.norterix.udistributestore.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Guide sheet shown as a popup window over the parent view (the activity's window by default).
 * A view-holding Host fragment gives its pages a fragment manager.
 */
public class GuidePopupWindow extends PopupWindow implements GuideCallback {

    private final GuidePages pages = new GuidePages(this);
    private final FragmentManager fragmentManager;
    private View parentView;
    private Host host;

    public GuidePopupWindow(Context context, int width, int height) {
        super(width, height);
        // The context must be a FragmentActivity; any other type throws ClassCastException here.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        parentView = ((Activity) context).getWindow().getDecorView();
    }

    public void setSlideDistance(int distance) {
        pages.slideDistance = distance;
    }

    public void setParentView(View view) {
        parentView = view;
    }

    public void setListener(GuideListener listener) {
        pages.listener = listener;
    }

    @Override
    public void showGuide() {
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        host = new Host();
        host.view = getContentView();
        // Committed now, not queued, so the Host is attached and its child manager can be used on
        // the next line. It still commits after the state is saved.
        fragmentManager.beginTransaction().add(host, "guide").commitNowAllowingStateLoss();
        pages.attach(host.view, host.getChildFragmentManager());
    }

    @Override
    public void addPage(Fragment fragment, GuideItem item) {
        pages.add(fragment, item);
    }

    @Override
    public void removePage() {
        // False means the last page is gone, so the sheet slides out and then dismisses.
        if (!pages.remove()) dismissWithAnimation();
    }

    @Override
    public void dismissWithAnimation() {
        pages.slideOut(this::dismiss);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The check covers a dismiss before showGuide, or a second dismiss after host was cleared.
        if (host != null) fragmentManager.beginTransaction().remove(host).commitAllowingStateLoss();
        host = null;
    }

    /** Holds the popup's content as its view, so that child fragments find their container. */
    public static class Host extends Fragment {
        View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returns the preset popup content instead of inflating a layout.
            return view;
        }
    }
}
