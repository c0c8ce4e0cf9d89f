/*
 * A DialogFragment that shows a caller-supplied RelativeLayout as a translucent, title-less,
 * full-window dialog and hands its pages to GuidePages. Callers configure it before showGuide:
 * bindViews, the listener, the slide distance and the show listeners. onCreateView returns the
 * bound layout, and onViewCreated then attaches the pages to it with the child fragment manager.
 * When the last page is removed, or on dismissWithAnimation, the pages slide out and the dialog
 * then dismisses.
 */
package com.norterix.udistributestore.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Guide sheet shown as a full-window dialog over the activity; its pages are child fragments.
 */
public class PopupGuideFragment extends DialogFragment implements GuideCallback {

    /**
     * The setters below write the slide distance and the listener straight into this object.
     */
    private final GuidePages pages = new GuidePages(this);
    private final ArrayList<DialogInterface.OnShowListener> showListeners = new ArrayList<>();
    /**
     * Set only by the three-argument constructor. showGuide casts it to FragmentActivity, so it
     * must be one.
     */
    private Context context;
    /**
     * Must be bound before the view is created, because onCreateView returns it as it stands.
     */
    private RelativeLayout root;

    public PopupGuideFragment() {
    }

    /** The dialog fills the window, so the screen size is not needed. */
    public PopupGuideFragment(Context context, int screenWidth, int screenHeight) {
        this.context = context;
    }

    public void setSlideDistance(int distance) {
        pages.slideDistance = distance;
    }

    public void bindViews(RelativeLayout layout) {
        root = layout;
    }

    /** The dialog needs no anchor. */
    public void setParentView(View view) {
    }

    public void setListener(GuideListener listener) {
        pages.listener = listener;
    }

    public void addOnShowListeners(ArrayList<DialogInterface.OnShowListener> listeners) {
        showListeners.addAll(listeners);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Runs every listener added so far, in the order they were added.
        dialog.setOnShowListener(d -> {
            for (DialogInterface.OnShowListener l : showListeners) l.onShow(d);
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so view is the bound root.
        pages.attach(view, getChildFragmentManager());
    }

    @Override
    public void showGuide() {
        show(((FragmentActivity) context).getSupportFragmentManager(), "guide");
    }

    @Override
    public void addPage(Fragment fragment, GuideItem item) {
        pages.add(fragment, item);
    }

    @Override
    public void removePage() {
        // When remove reports false, the whole dialog slides out and closes instead.
        if (!pages.remove()) dismissWithAnimation();
    }

    @Override
    public void dismissWithAnimation() {
        // The dismissal is passed as the slide-out's completion, so the dialog closes only after
        // the animation. Allowing state loss lets it close even after the activity's state was
        // saved.
        pages.slideOut(this::dismissAllowingStateLoss);
    }
}
