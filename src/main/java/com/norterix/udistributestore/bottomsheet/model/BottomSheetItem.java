package com.norterix.udistributestore.bottomsheet.model;

import java.io.Serializable;

/** A row of a bottom-sheet list that can be the selected one. */
public class BottomSheetItem implements Serializable {

    /**
     * Rows start unselected.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
