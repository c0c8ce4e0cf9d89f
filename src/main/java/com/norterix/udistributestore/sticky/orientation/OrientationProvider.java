/*
 * Abstracts how orientation and reverse-layout state are read from a RecyclerView.
 */
package com.norterix.udistributestore.sticky.orientation;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {

    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
