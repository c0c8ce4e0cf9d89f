/*
 * Carries one product or cart line as plain fields, and keeps two of them tied together. The
 * deprecated int Count and the string CommodityAmount are kept in step: setCount writes both, and
 * setCommodityAmount parses its text back into Count. Prices come in three forms: the string
 * CommodityPrice, the deprecated Float Price, and the boxed Floats OriginalPrice and costPrice.
 * None of these is derived from another. getPromotions creates its list on demand, while the other
 * getters return whatever was stored, which may be null.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品实体类
 * @see getCommodityPrice() 已经本身原价格（而非使用OriginalPrice）
 * @see #Price 已经弃用
 * <p>
 * 购物车相关请查看参数注释
 */
@SuppressWarnings("all")
public class EProduct implements Serializable {

    private String CommodityId;//对应JSON参数为 -> CommodityId  若返回itemCode则为产品code 同时必须需要入参ShopTypeCode
    private String CommodityName;
    @Deprecated   //解析JSON参数为：CommodityAmount
    private int Count;  //此数量已经弃用
    @Deprecated  //解析JSON参数为：CommodityPrice
    private Float Price;  //此价格已经弃用
    private String CommodityPrice;   //解析JSON参数为：CommodityPrice
    private Float OriginalPrice;    //解析JSON参数为：OriginalPrice
    private Float costPrice;    //解析JSON参数为：CostPrice
    private String SmallPic;
    private String Description;
    private String CouponCode;
    private String GiftRuleId;
    /**
     * An int, so it reads 0 when no value was ever set. The same holds for Count and action.
     */
    private int MaxCount;
    private String State;//状态为，确认购物车接口则进行判断商品是否可以购买
    private String StateText;
    private String Selected;  //是否选中 选中购买与否的状态：0为不选中1为选中
    private String CanSelect;//是否可选中 商品选中与可选 0为不可选中1为可选中
    private int action; //购物车使用车功能 PS只有0  4、网上购物只传０//@param Action：_doPlus传0 ，_doCount 传1
    @Deprecated  //参数  PromotionUnittype 与 ShopTypeCode 两个参数 A、全部由后台提供获得 但是，获取购物车的时候请去除  B、决定商品最小购买单位 PromotionUnittype  = 1 没有则传0  ShopTypeCode 300100
    private List<EPromotion> Promotions;  //已经弃用
    private String PromotionType;  //促销类型
    private String PromotionId;  //促销ID
    private String PromotionAmount;//促销数量  注意 这里购物车，如果>0 便是赠品，在采购时购物车时 ，商品有 赠品的则不计算多少钱  而只算 Amount的值
    private String Spec;            //商品规格
    private String IsCanReturn;

    private String IsCanUseCoupon;  //是否可用优惠券
    /**
     * Not created on demand, unlike Promotions, so this stays null until
     * setCommodityPromotionInfos is called.
     */
    private ArrayList<PromotionGroup> CommodityPromotionInfos;//优惠组信息
    private String CommodityCode;//商品编码
    private String CategoryName; //商品分类名称
    private String PromotionTag;
    private String PromotionLimitText;
    private String CommodityLabel;    //商品标签
    private String CanAddToCart;     //产品是否能被加入购物车
    private String ShowOriginalPrice;//原价显示
    private String CommodityAmount;    //新购物车参数
    private String SubTitle; //新增产品副标题


    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    public void setShowOriginalPrice(String showOriginalPrice) {
        ShowOriginalPrice = showOriginalPrice;
    }

    public String getCanAddToCart() {
        return CanAddToCart;
    }

    public void setCanAddToCart(String canAddToCart) {
        CanAddToCart = canAddToCart;
    }

    public String getCommodityLabel() {
        return CommodityLabel;
    }

    public void setCommodityLabel(String commodityLabel) {
        CommodityLabel = commodityLabel;
    }

    public String getPromotionLimitText() {
        return PromotionLimitText;
    }

    public void setPromotionLimitText(String promotionLimitText) {
        PromotionLimitText = promotionLimitText;
    }

    public String getPromotionTag() {
        return PromotionTag;
    }

    public void setPromotionTag(String promotionTag) {
        PromotionTag = promotionTag;
    }

    public String getIsCanUseCoupon() {
        return IsCanUseCoupon;
    }

    public void setIsCanUseCoupon(String isCanUseCoupon) {
        IsCanUseCoupon = isCanUseCoupon;
    }

    public String getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(String promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    /**
     * Boxed Float, so this returns null when no value was set. Assigning the result to a primitive
     * float then throws NullPointerException. The same applies to getOriginalPrice and getPrice.
     */
    public Float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(Float costPrice) {
        this.costPrice = costPrice;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    /**
     * @see {PromotionId} ，{PromotionType}==Surplus、Free
     * @param promotionType
     */
    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSelected() {
        return Selected;
    }

    public void setSelected(String selected) {
        Selected = selected;
    }

    public String getCanSelect() {
        return CanSelect;
    }

    public void setCanSelect(String canSelect) {
        CanSelect = canSelect;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    /**
     * 此参数为购物车ID，传入装载在EProduct里面
     * @param commodityId
     */
    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    /**
     * 数量
     *
     * @return
     */
    @Deprecated
    public int getCount() {
        // Returns the last value from either setCount or a successful parse in setCommodityAmount,
        // whichever ran later.
        return Count;
    }

    /**
     * 数量，同时更新CommodityAmount
     *
     * @param count
     */
    @Deprecated
    public void setCount(int count) {
        // Writes both count fields so they stay in step. For example, setCount(3) leaves Count at
        // 3 and CommodityAmount at "3", and setCount(-1) gives "-1".
        this.Count = count;
        this.CommodityAmount = "" + count;
    }

    /**
     * 价格
     * @see getCommodityPrice()
     * @return
     */
    @Deprecated
    public Float getPrice() {
       // Independent of CommodityPrice. setCommodityPrice never updates this field, so it keeps
       // whatever setPrice last stored, or null.
       return Price;
    }

    /**
     * 价格
     *
     * @param price
     */
    @Deprecated
    public void setPrice(Float price) {
        Price = price;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String smallPic) {
        SmallPic = smallPic;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getGiftRuleId() {
        return GiftRuleId;
    }

    public void setGiftRuleId(String giftRuleId) {
        GiftRuleId = giftRuleId;
    }

    public int getMaxCount() {
        return MaxCount;
    }

    public void setMaxCount(int maxCount) {
        MaxCount = maxCount;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String stateText) {
        StateText = stateText;
    }

    /**
     * //参数  PromotionUnittype 与 ShopTypeCode 两个参数 A、全部由后台提供获得 但是，获取购物车的时候请去除  B、决定商品最小购买单位 PromotionUnittype  = 1 没有则传0  ShopTypeCode 300100
     * @return
     */
    @Deprecated
    public List<EPromotion> getPromotions() {
        // Creates an empty list and stores it in the field the first time it is needed, so this
        // never returns null. Items added through the returned list stay in the object. After
        // setPromotions(null), the next call creates a fresh empty list.
        if (Promotions == null) {
            Promotions = new ArrayList<>();
        }
        return Promotions;
    }

    @Deprecated
    public void setPromotions(List<EPromotion> promotions) {
        Promotions = promotions;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getIsCanReturn() {
        return IsCanReturn;
    }

    public void setIsCanReturn(String isCanReturn) {
        IsCanReturn = isCanReturn;
    }

    public Float getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(Float originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getCommodityCode() {
        return CommodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        CommodityCode = commodityCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public ArrayList<PromotionGroup> getCommodityPromotionInfos() {
        // May return null. There is no default list here, unlike getPromotions.
        return CommodityPromotionInfos;
    }

    /**
     * 详细优惠类型信息
     * @param commodityPromotionInfos
     */
    public void setCommodityPromotionInfos(ArrayList<PromotionGroup> commodityPromotionInfos) {
        CommodityPromotionInfos = commodityPromotionInfos;
    }

    public String getCommodityAmount() {
        return CommodityAmount;
    }

    public void setCommodityAmount(String commodityAmount) {
        // The string is stored before parsing, so it is kept even when parsing fails.
        CommodityAmount = commodityAmount;
        // A value such as "5" sets Count to 5. Input like "abc", "2.0", "", null, or a number
        // outside the int range makes parseInt throw NumberFormatException. That exception is
        // caught and its stack trace printed, so Count keeps its previous value while
        // CommodityAmount holds the new text.
        try {
            Count = Integer.parseInt(CommodityAmount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returned as the stored text, with no numeric conversion. Callers that need arithmetic must
     * parse it themselves.
     */
    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    @Override
    public String toString() {
        // Includes every field except Promotions, the deprecated Count and Price among them. Unset
        // object fields print as "null".
        return "EProduct{" +
                "CommodityId='" + CommodityId + '\'' +
                ", CommodityName='" + CommodityName + '\'' +
                ", Count=" + Count +
                ", Price=" + Price +
                ", CommodityPrice='" + CommodityPrice + '\'' +
                ", OriginalPrice=" + OriginalPrice +
                ", costPrice=" + costPrice +
                ", SmallPic='" + SmallPic + '\'' +
                ", Description='" + Description + '\'' +
                ", CouponCode='" + CouponCode + '\'' +
                ", GiftRuleId='" + GiftRuleId + '\'' +
                ", MaxCount=" + MaxCount +
                ", State='" + State + '\'' +
                ", StateText='" + StateText + '\'' +
                ", Selected='" + Selected + '\'' +
                ", CanSelect='" + CanSelect + '\'' +
                ", action=" + action +
                ", PromotionType='" + PromotionType + '\'' +
                ", PromotionId='" + PromotionId + '\'' +
                ", PromotionAmount='" + PromotionAmount + '\'' +
                ", Spec='" + Spec + '\'' +
                ", IsCanReturn='" + IsCanReturn + '\'' +
                ", IsCanUseCoupon='" + IsCanUseCoupon + '\'' +
                ", CommodityPromotionInfos=" + CommodityPromotionInfos +
                ", CommodityCode='" + CommodityCode + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", PromotionTag='" + PromotionTag + '\'' +
                ", PromotionLimitText='" + PromotionLimitText + '\'' +
                ", CommodityLabel='" + CommodityLabel + '\'' +
                ", CanAddToCart='" + CanAddToCart + '\'' +
                ", ShowOriginalPrice='" + ShowOriginalPrice + '\'' +
                ", CommodityAmount='" + CommodityAmount + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                '}';
    }
}
