/*
 * Describes one commodity listing: ids, name and subtitle, sale state, prices, spec, picture,
 * purchase limit, tag, an add-to-cart flag and a list of promotions. Almost every value is a
 * String, so numbers and flags need parsing by the caller. An int index, starting at 0, is also
 * stored for callers to set. The class and its nested PromotionsBean are Serializable with no
 * declared version id, so the JVM computes one from the class shape and any field change makes
 * earlier serialized data unreadable.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.List;

public class GoodsCommodityTeamEntity implements Serializable
{

    private String CommodityId;
    private String CommodityCode;
    private String CommodityName;
    private String SubTitle;
    /**
     * State is held beside its display text StateText, and nothing here derives one from the
     * other.
     */
    private String State;
    private String StateText;
    /**
     * OriginalPrice and CommodityPrice are text. For example, "12.50" must be parsed, for instance
     * with new BigDecimal, before comparing prices.
     */
    private String OriginalPrice;
    private String CommodityPrice;
    /**
     * ShowOriginalPrice is a String flag, and the values that mean show or hide are not defined
     * here.
     */
    private String ShowOriginalPrice;
    private String Spec;
    private String SmallPic;
    /**
     * MaxLimitCount is text, so a limit of "5" needs Integer.parseInt before it can cap a
     * quantity.
     */
    private String MaxLimitCount;
    private String CommodityTag;
    private String CommodityTagPicture;
    /**
     * CanAddToCart is a String, not a boolean, so callers must compare it against the values the
     * source sends.
     */
    private String CanAddToCart;

    /**
     * Set only through setIndex and otherwise 0. It is the only primitive field, so it never reads
     * as null.
     */
    private int index=0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * No initializer, so getPromotions returns null, not an empty list, until set.
     */
    private List<PromotionsBean> Promotions;

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String CommodityId) {
        this.CommodityId = CommodityId;
    }

    public String getCommodityCode() {
        return CommodityCode;
    }

    public void setCommodityCode(String CommodityCode) {
        this.CommodityCode = CommodityCode;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String CommodityName) {
        this.CommodityName = CommodityName;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String StateText) {
        this.StateText = StateText;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String CommodityPrice) {
        this.CommodityPrice = CommodityPrice;
    }

    public String getShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    public void setShowOriginalPrice(String ShowOriginalPrice) {
        this.ShowOriginalPrice = ShowOriginalPrice;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String Spec) {
        this.Spec = Spec;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String SmallPic) {
        this.SmallPic = SmallPic;
    }

    public String getMaxLimitCount() {
        return MaxLimitCount;
    }

    public void setMaxLimitCount(String MaxLimitCount) {
        this.MaxLimitCount = MaxLimitCount;
    }

    public String getCommodityTag() {
        return CommodityTag;
    }

    public void setCommodityTag(String CommodityTag) {
        this.CommodityTag = CommodityTag;
    }

    public String getCommodityTagPicture() {
        return CommodityTagPicture;
    }

    public void setCommodityTagPicture(String CommodityTagPicture) {
        this.CommodityTagPicture = CommodityTagPicture;
    }

    public String getCanAddToCart() {
        return CanAddToCart;
    }

    public void setCanAddToCart(String CanAddToCart) {
        this.CanAddToCart = CanAddToCart;
    }

    public List<PromotionsBean> getPromotions() {
        return Promotions;
    }

    public void setPromotions(List<PromotionsBean> Promotions) {
        this.Promotions = Promotions;
    }

    /**
     * Static nested, so it holds no reference to an outer commodity and can be created and
     * serialized alone. Each entry carries a sale flag, a type text and a sale text.
     */
    public static class PromotionsBean implements Serializable {

        /**
         * SaleFlag is a String, and this class gives no meaning to its values.
         */
        private String SaleFlag;
        private String PromotionsTypeText;
        private String SaleText;

        public String getSaleFlag() {
            return SaleFlag;
        }

        public void setSaleFlag(String saleFlag) {
            SaleFlag = saleFlag;
        }

        public String getPromotionsTypeText() {
            return PromotionsTypeText;
        }

        public void setPromotionsTypeText(String PromotionsTypeText) {
            this.PromotionsTypeText = PromotionsTypeText;
        }

        public String getSaleText() {
            return SaleText;
        }

        public void setSaleText(String SaleText) {
            this.SaleText = SaleText;
        }
    }
}
