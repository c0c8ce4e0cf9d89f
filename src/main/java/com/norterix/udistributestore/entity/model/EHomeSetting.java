/*
 * Holds home-page display settings as Strings: margin flags, colours, navigation styling, picture
 * size, link target, display frequency, a validity time, a countdown and a SecondKillStatus value.
 * It implements Serializable, so instances can be written and read through Java object
 * serialization, and every field is a String for that purpose. Accessors only read or assign,
 * leaving any parsing of numbers, colours or times to the caller. toString builds a single
 * name='value' line for logging.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

/**
 * @discription 首页数据集实体类-Setting
 */
public class EHomeSetting implements Serializable {


    /**
     * IsHideTopMargin : 1
     * IsHideBottomMargin : 1
     * LettersTitleColor : #FFEC1D26
     * NavBackgroundColor : #FFEC1D26
     * NavBackGroundImg : null
     * NavColor : White
     * PicWidth : 300
     * PicHeight : 200
     * LinkType : 3
     * LinkCode : null
     * LinkUrl : null
     * DisplayFrequency : 1
     * ValidDate : 2018-01-27 15:00:00
     * CountdownSeconds : 20
     */

    private String IsHideTopMargin;
    /**
     * Margin flags are text rather than booleans, so any test against them is a string comparison,
     * and a null field means the value was never set.
     */
    private String IsHideBottomMargin;
    /**
     * Colours are kept as text in the eight-hex-digit form shown in the sample; converting them to
     * an int colour is left to whoever reads them.
     */
    private String LettersTitleColor;
    private String NavBackgroundColor;
    private String NavBackGroundImg;
    private String NavColor;
    /**
     * Width and height are both text. A caller needing a ratio must parse both first; for example,
     * 300 and 200 from the sample give 1.5.
     */
    private String PicWidth;
    /**
     * Declared between the picture sizes but absent from the sample above; its accessors sit apart
     * from the others, just below the fields.
     */
    private String SecondKillStatus;
    private String PicHeight;
    private String LinkType;
    private String LinkCode;
    private String LinkUrl;
    /**
     * Kept as text like the rest, so a caller comparing frequencies must parse it first.
     */
    private String DisplayFrequency;
    /**
     * Unparsed text. The sample uses a year-month-day hour:minute:second layout, which a caller
     * must parse before comparing it with a clock.
     */
    private String ValidDate;

    public String getSecondKillStatus() {
        return SecondKillStatus;
    }

    /**
     * The parameter name starts lower-case, so the bare upper-case name here refers to the field,
     * with no this. prefix needed.
     */
    public void setSecondKillStatus(String secondKillStatus) {
        SecondKillStatus = secondKillStatus;
    }

    /**
     * Declared after the SecondKillStatus accessors but otherwise an ordinary field. A caller
     * wanting a number parses it, e.g. "20" becomes the int 20.
     */
    private String CountdownSeconds;

    public String getIsHideTopMargin() {
        return IsHideTopMargin;
    }

    public void setIsHideTopMargin(String IsHideTopMargin) {
        this.IsHideTopMargin = IsHideTopMargin;
    }

    public String getIsHideBottomMargin() {
        return IsHideBottomMargin;
    }

    public void setIsHideBottomMargin(String IsHideBottomMargin) {
        this.IsHideBottomMargin = IsHideBottomMargin;
    }

    public String getLettersTitleColor() {
        return LettersTitleColor;
    }

    public void setLettersTitleColor(String LettersTitleColor) {
        this.LettersTitleColor = LettersTitleColor;
    }

    public String getNavBackgroundColor() {
        return NavBackgroundColor;
    }

    public void setNavBackgroundColor(String NavBackgroundColor) {
        this.NavBackgroundColor = NavBackgroundColor;
    }

    public String getNavBackGroundImg() {
        return NavBackGroundImg;
    }

    public void setNavBackGroundImg(String NavBackGroundImg) {
        this.NavBackGroundImg = NavBackGroundImg;
    }

    public String getNavColor() {
        return NavColor;
    }

    public void setNavColor(String NavColor) {
        this.NavColor = NavColor;
    }

    public String getPicWidth() {
        return PicWidth;
    }

    public void setPicWidth(String PicWidth) {
        this.PicWidth = PicWidth;
    }

    public String getPicHeight() {
        return PicHeight;
    }

    public void setPicHeight(String PicHeight) {
        this.PicHeight = PicHeight;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String LinkType) {
        this.LinkType = LinkType;
    }

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String LinkCode) {
        this.LinkCode = LinkCode;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public String getDisplayFrequency() {
        return DisplayFrequency;
    }

    public void setDisplayFrequency(String DisplayFrequency) {
        this.DisplayFrequency = DisplayFrequency;
    }

    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String ValidDate) {
        this.ValidDate = ValidDate;
    }

    public String getCountdownSeconds() {
        return CountdownSeconds;
    }

    public void setCountdownSeconds(String CountdownSeconds) {
        this.CountdownSeconds = CountdownSeconds;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the word null inside the quotes, so unset
        // values show as 'null' in the output.
        return  "EHomeSetting{" +
                "IsHideTopMargin='" + IsHideTopMargin + '\'' +
                ", IsHideBottomMargin='" + IsHideBottomMargin + '\'' +
                ", LettersTitleColor='" + LettersTitleColor + '\'' +
                ", NavBackgroundColor='" + NavBackgroundColor + '\'' +
                ", NavBackGroundImg='" + NavBackGroundImg + '\'' +
                ", NavColor='" + NavColor + '\'' +
                ", PicWidth='" + PicWidth + '\'' +
                ", PicHeight='" + PicHeight + '\'' +
                ", LinkType='" + LinkType + '\'' +
                ", LinkCode='" + LinkCode + '\'' +
                ", LinkUrl='" + LinkUrl + '\'' +
                ", DisplayFrequency='" + DisplayFrequency + '\'' +
                ", ValidDate='" + ValidDate + '\'' +
                ", CountdownSeconds='" + CountdownSeconds + '\'' +
                '}';
    }
}
