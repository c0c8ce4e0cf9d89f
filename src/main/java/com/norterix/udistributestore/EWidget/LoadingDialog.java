/*
 * Builds a non-cancelable dialog that shows a caller-supplied view in a window sized in dp. The
 * builder collects the view and the size. build detaches the view from any parent, then
 * createDialog makes the private LoadingDialog, writes size and offsets into the window attributes
 * and returns it.
 */
package com.norterix.udistributestore.EWidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norterix.udistributestore.app.R;

public class LoadingDialog extends Dialog {

    private Activity activity;

    /**
     * Private, so instances come only from the builder's createDialog.
     */
    private LoadingDialog(Activity activity,int style) {
        super(activity, style);
        this.activity=activity;
    }

    @Override
    public void dismiss() {
        // Dismisses only when an activity was given; any exception thrown by the base dismiss is
        // ignored.
        if(activity!=null) {
            try {
                super.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches the base handling; every other key returns false, reporting it
        // as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    public static class LoadingDialogBuilder {

        private Activity activity;

        public LoadingDialogBuilder(Activity activity){
            this.activity=activity;
        }

        private View contentView;
        private int width;
        private int height;

        private int styleRes = R.style.MyLoadingDialogStyle;

        public LoadingDialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }


        public LoadingDialogBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Dialog build() {
            // Removes every view from the content view's current parent, siblings included,
            // because a view can have only one parent.
            ViewGroup parentView = (ViewGroup) contentView.getParent();
            if (parentView != null) {
                parentView.removeAllViews();
            }
            Dialog commonDialog = buildDialog(this.activity, this.contentView);
            commonDialog.getWindow().setContentView(contentView);
            // Forced non-cancelable here, whatever the cancelable field holds.
            commonDialog.setCancelable(false);
            return commonDialog;
        }

        public Dialog buildDialog(Activity context, View contentView) {
            return createDialog(context, contentView, this.width, this.height, this.cancelable, this.styleRes);

        }

        private boolean cancelable;

        private int offsetX;
        private int offsetY;

        public Dialog createDialog(Activity context, View contentView, int width, int height, boolean cancelable, int styleRes) {
            LoadingDialog dialog = new LoadingDialog(context, styleRes);
            dialog.setCancelable(cancelable);
            dialog.setContentView(contentView);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Positive sizes are dp and are converted to pixels, e.g. 100 at density 2.0 gives
            // 200. Zero or negative values pass through unchanged, so constants such as
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) still work.
            if (width > 0) {
                lp.width = dpToPx(width, context);
            } else {
                lp.width = width;
            }

            if (height > 0) {
                lp.height = dpToPx(height, context);
            } else {
                lp.height = height;
            }
            // Offsets are written only when nonzero; otherwise the window keeps its own x and y.
            if (this.offsetX != 0) {
                lp.x = this.offsetX;
            }

            if (this.offsetY != 0) {
                lp.y = this.offsetY;
            }

            dialog.getWindow().setAttributes(lp);
            return dialog;
        }

    }

    private static int dpToPx(float dipValue, Context context) {
        //获取屏幕信息
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to nearest before truncation: 15dp at density 1.5 is 22.5, plus 0.5
        // gives 23.
        return (int) (dipValue * metric.density + 0.5f);
    }

}
