/*
 * Groups everything the home page loads together: the message indicator flags, the top image
 * style, a list of banner blocks and five single EHomeBanner blocks for the bottom picture,
 * floating, popup, head and foot positions. All members are plain getters and setters with no
 * defaults, so any block the data lacks reads null and callers must check before use. Because the
 * class is Serializable, the whole tree serializes only if the EHomeSetting held inside each
 * banner is serializable too.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页数据entity
 *
 */
public class EHomeBannerAll implements Serializable {
    /** 新消息**/
    private String IsHaveNewMessage;

    public String getTopImgStyle() {
        return TopImgStyle;
    }

    public void setTopImgStyle(String topImgStyle) {
        TopImgStyle = topImgStyle;
    }

    /**图片显示方式**/
    private String TopImgStyle;
    /**
     * 1：显示 其余不显示
     */
    public String getIsShowMessage() {
        return IsShowMessage;
    }

    public void setIsShowMessage(String isShowMessage) {
        IsShowMessage = isShowMessage;
    }

    public String getIsHaveNewMessage() {
        return IsHaveNewMessage;
    }

    public void setIsHaveNewMessage(String isHaveNewMessage) {
        IsHaveNewMessage = isHaveNewMessage;
    }

    private String IsShowMessage;

    public ArrayList<EHomeBanner> getBanners() {
        return Banners;
    }

    public void setBanners(ArrayList<EHomeBanner> banners) {
        Banners = banners;
    }

    /**
     * Banners is the only list here; each of the other positions holds at most one EHomeBanner.
     */
    private ArrayList<EHomeBanner> Banners;//轮播图
    private EHomeBanner BottomPicBanners;//底部固定图
    private EHomeBanner FloatingBanners;//浮标等
    private EHomeBanner PopupBanners;//弹屏
    private EHomeBanner HeadBanners;//顶部图

    public EHomeBanner getFootBanners() {
        return FootBanners;
    }

    public void setFootBanners(EHomeBanner footBanners) {
        FootBanners = footBanners;
    }

    public EHomeBanner getHeadBanners() {
        return HeadBanners;
    }

    public void setHeadBanners(EHomeBanner headBanners) {
        HeadBanners = headBanners;
    }

    private EHomeBanner FootBanners;//底部图

    public EHomeBanner getBottomPicBanners() {
        return BottomPicBanners;
    }

    public void setBottomPicBanners(EHomeBanner bottomPicBanners) {
        BottomPicBanners = bottomPicBanners;
    }

    public EHomeBanner getFloatingBanners() {
        return FloatingBanners;
    }

    public void setFloatingBanners(EHomeBanner floatingBanners) {
        FloatingBanners = floatingBanners;
    }

    public EHomeBanner getPopupBanners() {
        return PopupBanners;
    }

    public void setPopupBanners(EHomeBanner popupBanners) {
        PopupBanners = popupBanners;
    }
}
