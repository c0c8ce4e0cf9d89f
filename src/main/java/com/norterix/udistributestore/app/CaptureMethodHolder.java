/*
 * Wraps a single TextView row. It sets the row's text and keeps a given object both in a field and
 * as the view's tag.
 */
package com.norterix.udistributestore.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class CaptureMethodHolder extends RecyclerView.ViewHolder
{
    Object tag;
    TextView textView;
    public CaptureMethodHolder(View view)
    {
        super(view);
        textView = (TextView) view;
    }
    public void setLabel(String label)
    {
        textView.setText(label);
    }
    public void setData(Object data)
    {
        tag = data;
        textView.setTag(data);
    }
}
