package com.norterix.udistributestore.bottomsheet;

/**
 * Title and button visibility of one sheet page.
 */
public class GuideItem {

    /**
     * A page shows this in the title bar.
     */
    String title = "";
    /**
     * Both buttons start hidden. Hidden buttons are INVISIBLE and keep their space.
     */
    boolean closeVisible;
    boolean backVisible;

    /** The right (close) and the left (back) button of the title bar. */
    public GuideItem setButtonVisibility(boolean closeVisible, boolean backVisible) {
        this.closeVisible = closeVisible;
        this.backVisible = backVisible;
        return this;
    }

    public GuideItem setTitle(String title) {
        this.title = title;
        return this;
    }
}
