/*
 * Makes a group of registered views act as a single choice: clicking one sets its check image,
 * resets the others and passes its String tag to the fragment's setRefundType.
 */
package com.norterix.udistributestore.app.fragment;

import android.view.View;
import android.widget.ImageView;

import com.norterix.udistributestore.app.R;

import java.util.ArrayList;

class RefundCheckListener implements View.OnClickListener {

    RefundParametersFragment fragment;
    @Override
    public void onClick(View v) {

        // Each registered view needs a refundparams_item_check ImageView and a String tag, since
        // both are cast; a click from a view outside the list unchecks them all without calling
        // setRefundType.
        for (View tv: views) {
            if(v==tv){
                ImageView checkView = (ImageView)tv.findViewById(R.id.refundparams_item_check);
                checkView.setImageResource(R.mipmap.cart_checkbox_checked);
                String tag = (String) tv.getTag();
                fragment.setRefundType(tag);

            }else {
                ImageView checkView = (ImageView)tv.findViewById(R.id.refundparams_item_check);
                checkView.setImageResource(R.mipmap.cart_checkbox_normal);
            }
        }
    }

    private ArrayList<View> views = new ArrayList<>();
    public RefundCheckListener(RefundParametersFragment fragment) {
        super();
        this.fragment = fragment;
    }
    public void addView(View v){
        views.add(v);
    }
    /**
     * Call this before registering a new set of views, so the group holds only the current ones.
     */
    public void clear(){
        views.clear();
    }
}
