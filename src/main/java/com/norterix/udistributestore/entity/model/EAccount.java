package com.norterix.udistributestore.entity.model;

/** An existing store account that a union (third-party) login may be bound to; Gson reads UserInfo[]. */
public class EAccount {

    /**
     * The field names are capitalised to match the reply's keys, because Gson maps fields by name.
     */
    private String UserId;
    private String DisplayName;
    /**
     * Selection state for the bind choice. It starts false.
     */
    private boolean checked;

    public String getUserId() {
        return UserId;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
