/*
 * Holds a row whose root view is itself a TextView, passing text and tag straight to it.
 */
package com.norterix.udistributestore.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class TextViewHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView)itemView;
    }

    public void setText(String s) {
        textView.setText(s);

    }

    public void setTag(Object tag)
    {
        // The tag is kept both in the holder field and on the TextView, so either one can be read.
        this.tag = tag;
        textView.setTag(tag);
    }

    Object tag;

}
