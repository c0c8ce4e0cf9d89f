/*
 * A LinearLayout that builds all of its rows at once from a MapListAdapter instead of recycling
 * them: setting a non-null adapter creates one view per item and gives each the shared click
 * listener. setOnclickLinstener has to be called before setAdapter, because the listener is copied
 * onto each row only while the rows are being added.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class CstLayoutListView extends LinearLayout {

    private MapListAdapter adapter;
    private View.OnClickListener itemClickListener = null;

    public CstLayoutListView(Context context) {
        super(context);
    }

    public CstLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItemViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // No convertView and no parent are passed, so the adapter has to build a fresh view
            // for each row.
            View view = this.adapter.getView(i, null, null);
            view.setOnClickListener(itemClickListener);
            view.setFocusable(true);
            view.setClickable(true);
            // Existing children are not removed, so a second call inserts the new rows at indices
            // 0 to count-1, ahead of the rows already present.
            this.addView(view, i);
        }
        Log.v(" countTAG ", "" + count);
    }

    public MapListAdapter getAdpater() {
        return adapter;
    }

    public void setAdapter(MapListAdapter adapter) {
        // A null adapter is ignored, and the previous adapter and its rows stay in place.
        if (adapter != null) {
            this.adapter = adapter;
            addItemViews();
        }
    }

    public View.OnClickListener getOnclickListner() {
        return itemClickListener;
    }

    public void setOnclickLinstener(View.OnClickListener onclickListner) {
        this.itemClickListener = onclickListner;
    }

}
