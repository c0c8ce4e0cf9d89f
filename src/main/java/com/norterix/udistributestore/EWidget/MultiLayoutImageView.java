/*
 * An abstract RelativeLayout that inflates view_multilayout into itself from either constructor
 * and then calls initLayout for subclass setup.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.norterix.udistributestore.app.R;

public abstract class MultiLayoutImageView extends RelativeLayout {

    public MultiLayoutImageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_multilayout, this, true);
        initLayout();
    }

    public MultiLayoutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_multilayout, this, true);
        initLayout();
    }
    
    /**
     * Runs inside the superclass constructor, before a subclass's own field initializers and
     * constructor body.
     */
    public abstract void initLayout();
}
