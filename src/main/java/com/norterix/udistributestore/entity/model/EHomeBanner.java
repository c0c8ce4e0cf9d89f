/*
 * Describes one home-page banner block: a type and name, several lists of EHomeBannerItem for its
 * different picture and navigation areas, and an EHomeSetting. Besides getters and setters,
 * initTopAndBottomLine reads the setting's two margin flags and shows or hides the top and bottom
 * divider views in a ViewHolder. This ties the model to the layout ids banner_item_top and
 * banner_item_bottom.
 */
package com.norterix.udistributestore.entity.model;

import com.norterix.udistributestore.app.R;
import com.zhy.base.adapter.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页数据entity
 *
 */
public class EHomeBanner implements Serializable {

    /**
     * The class declares no serialVersionUID, so Java derives one from its shape; adding or
     * removing fields changes that value, and instances serialized earlier then fail to
     * deserialize.
     */
    private String BannerType;
    private String BannerName;
    private ArrayList<EHomeBannerItem> HeadBanner;
    private ArrayList<EHomeBannerItem> AdPictures;
    private ArrayList<EHomeBannerItem> CarouselPictures;
    private ArrayList<EHomeBannerItem> ComponentNavs;
    private ArrayList<EHomeBannerItem> FastReports;
    private ArrayList<EHomeBannerItem> Items;

    public ArrayList<EHomeBannerItem> getMoreBanner() {
        return MoreBanner;
    }

    public void setMoreBanner(ArrayList<EHomeBannerItem> moreBanner) {
        MoreBanner = moreBanner;
    }

    private ArrayList<EHomeBannerItem> MoreBanner;
    private EHomeSetting Settings;

    public String getBannerType() {
        return BannerType;
    }

    public void setBannerType(String BannerType) {
        this.BannerType = BannerType;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String BannerName) {
        this.BannerName = BannerName;
    }

    public ArrayList<EHomeBannerItem> getHeadBanner() {
        return HeadBanner;
    }

    public void setHeadBanner(ArrayList<EHomeBannerItem> HeadBanner) {
        this.HeadBanner = HeadBanner;
    }

    public ArrayList<EHomeBannerItem> getAdPictures() {
        return AdPictures;
    }

    public void setAdPictures(ArrayList<EHomeBannerItem> AdPictures) {
        this.AdPictures = AdPictures;
    }

    public ArrayList<EHomeBannerItem> getCarouselPictures() {
        return CarouselPictures;
    }

    public void setCarouselPictures(ArrayList<EHomeBannerItem> CarouselPictures) {
        this.CarouselPictures = CarouselPictures;
    }

    public ArrayList<EHomeBannerItem> getComponentNavs() {
        return ComponentNavs;
    }

    public void setComponentNavs(ArrayList<EHomeBannerItem> ComponentNavs) {
        this.ComponentNavs = ComponentNavs;
    }

    public ArrayList<EHomeBannerItem> getFastReports() {
        return FastReports;
    }

    public void setFastReports(ArrayList<EHomeBannerItem> FastReports) {
        this.FastReports = FastReports;
    }

    public ArrayList<EHomeBannerItem> getItems() {
        return Items;
    }

    public void setItems(ArrayList<EHomeBannerItem> Items) {
        this.Items = Items;
    }

    public EHomeSetting getSettings() {
        return Settings;
    }

    public void setSettings(EHomeSetting Settings) {
        this.Settings = Settings;
    }

    /**
     * 设置间隔线
     *
     * @param holder
     */
    public void initTopAndBottomLine(ViewHolder holder) {
        // Both flags must be non-null for the settings to apply; if Settings or either flag is
        // null, both lines are hidden, even when the other flag would show its line.
        if (Settings != null && Settings.getIsHideTopMargin() != null && Settings.getIsHideBottomMargin() != null) {
            // Only "0" shows a line, and any other value hides it; for example, top "0" with
            // bottom "1" makes banner_item_top visible and banner_item_bottom hidden.
            if (Settings.getIsHideTopMargin().equals("0")) {
                holder.setVisible(R.id.banner_item_top, true);
            } else {
                holder.setVisible(R.id.banner_item_top, false);
            }

            if (Settings.getIsHideBottomMargin().equals("0")) {
                holder.setVisible(R.id.banner_item_bottom, true);
            } else {
                holder.setVisible(R.id.banner_item_bottom, false);
            }

        } else {
            holder.setVisible(R.id.banner_item_top, false);
            holder.setVisible(R.id.banner_item_bottom, false);
        }

    }

}
