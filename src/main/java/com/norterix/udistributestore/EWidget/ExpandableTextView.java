package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text block that shows its first line until tapped; a tap expands or collapses it.
 */
public class ExpandableTextView extends TextView {

    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setOnClickListener(v -> {
            expanded = !expanded;
            // Integer.MAX_VALUE lifts the line limit; each tap toggles between the full text and
            // one line.
            setMaxLines(expanded ? Integer.MAX_VALUE : 1);
        });
    }
}
