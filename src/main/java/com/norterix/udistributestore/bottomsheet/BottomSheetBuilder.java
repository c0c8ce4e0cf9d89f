/*
 * Configures and creates a sliding guide surface whose container fills the width and takes a
 * caller-chosen pixel height, and returns it as a GuideCallback. The constructor records the
 * screen size, the chained setters store the height, listener and show listeners, and build()
 * picks one of two construction paths by sheet type. Both paths inflate the same layout, size its
 * container, reuse the height as the slide distance, and pass on the anchor view and listener.
 * Only the fragment path also receives the collected show listeners.
 */
package com.norterix.udistributestore.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norterix.udistributestore.app.R;

import java.util.ArrayList;

public class BottomSheetBuilder {

    private ArrayList<PopupWindow.OnDismissListener> dismissListeners = new ArrayList<>();
    private ArrayList<DialogInterface.OnShowListener> showListeners = new ArrayList<>();
    private GuideListener listener = null;
    Context context;
    int screenWidth;
    int screenHeight;
    int type;
    View anchorView;
    /**
     * Container height and slide distance in pixels. It stays 0 unless setHeight is called before
     * build().
     */
    private int height;

    public BottomSheetBuilder(Activity context, int sheetType) {
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        type = sheetType;
    }

    public BottomSheetBuilder setHeight(int height){
        this.height = height;
        return this;
    }

    public BottomSheetBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Listeners collect in call order and duplicates are kept. They reach only the surface built
     * for a type other than 1.
     */
    public BottomSheetBuilder addOnShowListener(DialogInterface.OnShowListener showListener) {
        this.showListeners.add(showListener);
        return this;
    }

    public GuideCallback build() {
        // type 1 uses the popup window, any other type the guide fragment
        if (type == 1) {
            return buildBottomSheet();
        }
        return buildPopupGuide();
    }

    private GuideCallback buildBottomSheet() {
        GuidePopupWindow bottomSheetPopup = new GuidePopupWindow(context, screenWidth, screenHeight);
        // The layout's root must be a RelativeLayout and guide_container must sit inside a
        // RelativeLayout, or these casts throw ClassCastException. With a null root the attach
        // flag has no effect, so the inflated root itself is returned.
        RelativeLayout guideLayout = (RelativeLayout) LayoutInflater
                .from(context.getApplicationContext()).inflate(R.layout.dialog_popupsettings_layout,
                        null,true);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) guideLayout.findViewById(R.id.guide_container).getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        guideLayout.findViewById(R.id.guide_container).setLayoutParams(params);
        // The same value feeds the slide distance, so after setHeight(600) the container is 600 px
        // tall and the slide distance is 600.
        bottomSheetPopup.setSlideDistance(height);
        bottomSheetPopup.setFocusable(true);
        // The popup is focusable so it can take touches and key input, and ADJUST_NOTHING keeps
        // the soft keyboard from resizing or panning the window.
        bottomSheetPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        bottomSheetPopup.setContentView(guideLayout);
        bottomSheetPopup.setBackgroundDrawable(null);
        if (anchorView != null) {
            bottomSheetPopup.setParentView(anchorView);
        }
        bottomSheetPopup.setListener(listener);
        return bottomSheetPopup;
    }

    private GuideCallback buildPopupGuide() {
        PopupGuideFragment guidePopup = new PopupGuideFragment(context, screenWidth, screenHeight);
        RelativeLayout guideLayout = (RelativeLayout) LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.dialog_popupsettings_layout, null,true);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) guideLayout.findViewById(R.id.guide_container).getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        guideLayout.findViewById(R.id.guide_container).setLayoutParams(params);
        guidePopup.setSlideDistance(height);
        guidePopup.bindViews(guideLayout);
        if (anchorView != null) {
            guidePopup.setParentView(anchorView);
        }
        guidePopup.setListener(listener);
        guidePopup.addOnShowListeners(showListeners);
        return guidePopup;
    }
}
