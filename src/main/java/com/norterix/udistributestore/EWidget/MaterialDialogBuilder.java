/*
 * Builds and shows a custom-layout dialog on top of a plain AlertDialog. Setters store values in
 * the outer fields. The first show() creates a DialogViews, which creates, shows and fills the
 * dialog from those fields, and later show() calls reshow the same dialog. The title, message and
 * cancelable setters also push their value into the live views once they exist. The button and
 * dismiss-listener setters only store, so they take effect only when called before the first
 * show(). dismiss() needs a prior show(), because the dialog is created there.
 */
package com.norterix.udistributestore.EWidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;

public class MaterialDialogBuilder {
    private Context context;
    /**
     * False until the first show(); it decides whether show() builds the dialog or reshows the
     * existing one.
     */
    private boolean shown = false;
    private int backgroundResId = -1;
    private CharSequence title;
    private CharSequence message;
    private String positiveText;
    private String negativeText;
    /**
     * -1 marks an unset text resource; the button setup checks for -1, not 0.
     */
    private int positiveTextResId = -1;
    private int negativeTextResId = -1;
    private DialogViews dialogViews;
    private AlertDialog dialog;
    private Button positiveButton;
    private Button negativeButton;
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;
    private Drawable background;
    private View customContentView;
    private boolean cancelable;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * For contentResId, titleResId and messageResId, 0 means unset.
     */
    private int contentResId;
    private int titleResId;
    private View customView;
    private int messageResId;

    public MaterialDialogBuilder(Context context) {
        this.context = context;
    }

    public void show() {
        if (!shown) {
            dialogViews = new DialogViews();
        } else {
            dialog.show();
        }
        shown = true;

    }

    public void dismiss() {
        dialog.dismiss();
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public MaterialDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        // dialogViews is null before the first show(); until then only the stored value is kept
        // and is applied when the views are built.
        if (dialogViews != null) {
            dialogViews.setTitle(title);
        }
        return this;
    }

    public MaterialDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        if (dialogViews != null) {
            dialogViews.setMessage(message);
        }
        return this;
    }


    /**
     * Only stored: the button is configured when DialogViews is built, so a call after the first
     * show() does not change the button already shown.
     */
    public MaterialDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public MaterialDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Stored for the build and, once the dialog exists, applied at once to both back-press and
     * touch-outside cancelling.
     */
    public MaterialDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialogViews != null) {
            dialogViews.setCancelable(cancelable);
        }
        return this;
    }


    public MaterialDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    private boolean isEmptyText(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Fixes the list height to the sum of its rows, so every row is shown instead of scrolling
     * inside the list. Each row is fetched from the adapter and measured with UNSPECIFIED specs to
     * get its natural height. Dividers sit only between rows, hence count - 1. Example: 3 rows of
     * 48 px with a 2 px divider give 144 + 2 × 2 = 148 px.
     */
    private void adjustListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Holds the views of the built dialog. Its constructor does all the setup by reading the outer
     * builder's fields, and its methods write into those views.
     */
    private class DialogViews {
        private TextView titleView;
        private TextView messageView;
        private LinearLayout buttonLayout;
        private Window window;
        private ViewGroup contentRoot;

        private DialogViews() {
            dialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before setContentView because an AlertDialog installs its own
            // layout when first shown, which would replace content set earlier.
            dialog.show();
            // Clearing these flags lets text fields in the custom layout take focus and raise the
            // soft keyboard. An AlertDialog without its own edit field blocks this by default.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View dialog_root = LayoutInflater.from(context).inflate(R.layout.layout_material_dialog, null);
            dialog_root.setFocusable(true);
            dialog_root.setFocusableInTouchMode(true);
            window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
            window.setContentView(dialog_root);

            titleView = (TextView) window.findViewById(com.yglibary.R.id.title);
            messageView = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
            positiveButton = (Button) buttonLayout.findViewById(R.id.btn_p);
            negativeButton = (Button) buttonLayout.findViewById(R.id.btn_n);
            contentRoot = (ViewGroup) window.findViewById(R.id.message_content_root);
            if (customView != null) {
                LinearLayout contentView = (LinearLayout) window.findViewById(R.id.contentView);
                contentView.removeAllViews();
                contentView.addView(customView);
            }

            // A resource title is applied first and a CharSequence title then overrides it; the
            // title view is hidden only when neither is set.
            if (titleResId != 0) {
                setTitle(titleResId);
            }
            if (title != null) {
                setTitle(title);
            }

            if (title==null&&titleResId==0)
                titleView.setVisibility(View.GONE);

            if (messageResId != 0) {
                setMessage(messageResId);
            }
            if (message != null) {
                setMessage(message);
            }

            // Buttons follow the same order: resource text first, then string text overriding it,
            // and each button is hidden only when it has neither. Elevation is zeroed on Lollipop
            // and later, where setElevation exists, so the buttons lie flat.
            if (positiveTextResId != -1) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveTextResId);
                positiveButton.setOnClickListener(positiveListener);
                if (MaterialDialogBuilder.isLollipopOrLater())
                    positiveButton.setElevation(0);
            }

            if (negativeTextResId != -1) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeTextResId);
                negativeButton.setOnClickListener(negativeListener);
                if (MaterialDialogBuilder.isLollipopOrLater())
                    negativeButton.setElevation(0);
            }

            if (!isEmptyText(positiveText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveListener);
                if (MaterialDialogBuilder.isLollipopOrLater())
                    positiveButton.setElevation(0);
            }

            if (!isEmptyText(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeListener);
                if (MaterialDialogBuilder.isLollipopOrLater())
                    negativeButton.setElevation(0);
            }

            if (isEmptyText(positiveText) && positiveTextResId == -1)
                positiveButton.setVisibility(View.GONE);
            if (isEmptyText(negativeText) && negativeTextResId == -1)
                negativeButton.setVisibility(View.GONE);

            // The Drawable background, if set, is applied after the resource and so wins over it.
            if (backgroundResId != -1) {
                LinearLayout backGround = (LinearLayout) window.findViewById(R.id.material_background);
                backGround.setBackgroundResource(backgroundResId);
            }

            if (background != null) {
                LinearLayout background = (LinearLayout) window.findViewById(R.id.material_background);
                background.setBackground(MaterialDialogBuilder.this.background);
            }

            // A custom view takes priority; contentResId is inflated only when no custom view is
            // set.
            if (customContentView != null) {
                setContentView(customContentView);
            } else if (contentResId != 0) {
                inflateContent(contentResId);
            }

            // Both flags follow the single cancelable value, which defaults to false. The dialog
            // therefore stays open on back press and outside touches unless setCancelable(true)
            // was called.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);

            if (dismissListener != null)
                dialog.setOnDismissListener(dismissListener);

        }

        public void setTitle(int id) {
            titleView.setText(id);
        }

        public void setTitle(CharSequence text) {
            titleView.setText(text);
        }


        /**
         * Null-safe, because findViewById returns null when the layout has no message view.
         */
        public void setMessage(int id) {
            if (messageView != null)
                messageView.setText(id);
        }

        public void setMessage(CharSequence text) {
            if (messageView != null)
                messageView.setText(text);
        }

        /**
         * Replaces whatever is in the message content area with the given view at full width and
         * height. A ListView is first given a fixed height equal to its rows.
         */
        public void setContentView(View customView) {
            customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (customView instanceof ListView){
                adjustListViewHeight((ListView) customView);
            }

            LinearLayout messageContentView = (LinearLayout) window.findViewById(R.id.message_content_view);
            if (messageContentView != null) {
                messageContentView.removeAllViews();
                messageContentView.addView(customView);
            }
            // Only direct children are checked, and after removeAllViews the only child is
            // customView. Focus is therefore requested only when customView itself is an
            // AutoCompleteTextView, not when one is nested inside it.
            for (int i = 0; i < (messageContentView != null ? messageContentView.getChildCount() : 0); i++) {
                if (messageContentView.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) messageContentView.getChildAt(i);
                    autoCompleteTextView.setFocusable(true);
                    autoCompleteTextView.requestFocus();
                    autoCompleteTextView.setFocusableInTouchMode(true);
                }
            }
        }

        /**
         * Clears contentRoot, then inflates the layout with contentRoot as parent, which attaches
         * the new views to it.
         */
        public void inflateContent(int resId) {
            contentRoot.removeAllViews();
            LayoutInflater.from(contentRoot.getContext()).inflate(resId, contentRoot);
        }

        /**
         * Back press and outside touch are switched together.
         */
        public void setCancelable(boolean cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
        }
    }

}
