/*
 * Holds the four text values of a check-in entry. Each value is a String set and read through a
 * plain getter and setter pair with no checks, so a field stays null until its setter runs.
 */
package com.norterix.udistributestore.entity.model;

/**
 * 签到
 */
public class ECheckIn {
    private String IsCheckIn;
    private String CheckInText;
    private String CheckInUrl;
    private String IndentText;

    public String getIsCheckIn() {
        return IsCheckIn;
    }

    public void setIsCheckIn(String value) {
        this.IsCheckIn = value;
    }

    public String getCheckInText() {
        return CheckInText;
    }

    public void setCheckInText(String value) {
        this.CheckInText = value;
    }

    public String getCheckInUrl() {
        return CheckInUrl;
    }

    public void setCheckInUrl(String value) {
        this.CheckInUrl = value;
    }

    public String getIndentText() {
        return IndentText;
    }

    public void setIndentText(String value) {
        this.IndentText = value;
    }

    /**
     * Builds a one-line debug string of all four fields in declaration order; a field that was
     * never set prints as null.
     */
    @Override
    public String toString() {
        return "ECheckIn{" +
                "IsCheckIn='" + IsCheckIn + '\'' +
                ", CheckInText='" + CheckInText + '\'' +
                ", CheckInUrl='" + CheckInUrl + '\'' +
                ", IndentText='" + IndentText + '\'' +
                '}';
    }
}
