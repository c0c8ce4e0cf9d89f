/*
 * Serializes a request object into one XML message string with a Message root holding a Head and a
 * Body. toXml writes the Head from the inner MessageHead's ordered field map, then picks one body
 * writer by the request's runtime type. All writers share the single XmlSerializer passed down to
 * them and emit elements in statement order. writeCart and writeOrderInfo both reuse
 * writeMemberGroups, and writeOrderInfo also uses writeCommodities for three product lists. Head
 * values must be set through getHead() before toXml runs, because the Head is written from
 * whatever the map holds at that moment.
 */
package com.norterix.udistributestore.utils;

import android.util.Xml;

import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.Commodity;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.ECoupon;
import com.norterix.udistributestore.entity.model.EExchangeApply;
import com.norterix.udistributestore.entity.model.EMemberGroup;
import com.norterix.udistributestore.entity.model.EOrderDetail;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.entity.model.EProduct;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Each builder owns exactly one MessageHead, created when the builder is constructed. Repeated
 * toXml calls on the same builder therefore reuse one Head, including its PostTime and any setter
 * changes made in between. A new builder is needed to get a freshly stamped Head.
 */
public class XmlMessageBuilder {

    /**
     * Initialized as a field, so the MessageHead constructor runs during builder construction.
     * That is when the Session values are read and the post time is formatted.
     */
    private MessageHead head = new MessageHead();

    /**
     * Returns the live field rather than a copy, so setter calls on the result change what the
     * next toXml call writes into the Head.
     */
    public MessageHead getHead() {
        return head;
    }

    /**
     * Builds the complete message. It opens the document and the Message root, writes the Head,
     * writes the Body through one type-specific writer, then closes the tags and returns the
     * StringWriter's text. Any exception is caught and printed, and the method still returns
     * normally with whatever text had been written so far. A failure midway can therefore yield an
     * unterminated document rather than an exception.
     */
    public String toXml(Object req) {
        // Android's Xml.newSerializer supplies the pull-parser XmlSerializer. Every writer below
        // receives this same instance and appends to its current position, so they must run in
        // sequence and never in parallel.
        XmlSerializer serializer = Xml.newSerializer();
        // The serializer writes into this in-memory writer. Its contents become the return value,
        // so no stream has to be flushed or closed.
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // The declaration names utf-8 and standalone. The result stays a Java String, so the
            // actual byte encoding is decided by whoever later converts it to bytes.
            serializer.startDocument("utf-8", true);
            serializer.startTag("", "Message");
            // The Head goes before the Body. Changes made through getHead() after this point do
            // not reach this message.
            getHead().writeTo(serializer);
            serializer.startTag("", "Body");
            // The first matching instanceof branch wins. A null request or an object of any other
            // class matches none of the branches, and the Body element is then written with no
            // children.
            if (req instanceof ECart) {
                writeCart(serializer, (ECart) req);
            } else if (req instanceof EOrderDetail) {
                writeOrderDetail(serializer, (EOrderDetail) req);
            } else if (req instanceof EOrderInfo) {
                writeOrderInfo(serializer, (EOrderInfo) req);
            } else if (req instanceof EExchangeApply) {
                writeExchangeApply(serializer, (EExchangeApply) req);
            }
            // The closing tags must mirror the opening order, Body inside Message. The pull
            // serializer rejects an endTag whose name or namespace differs from the open element,
            // and that rejection lands in the catch blocks below.
            serializer.endTag("", "Body");
            serializer.endTag("", "Message");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the accumulated text in both the success and the failure path.
        return writer.toString();
    }

    /**
     * Writes the body for an EOrderDetail. It emits an optional consignee block built from
     * getAdd(), then a run of scalar elements, each included only when its guard passes. Nothing
     * is written for fields that fail their guard, so the element count varies from one request to
     * another.
     */
    private void writeOrderDetail(XmlSerializer serializer, EOrderDetail req)
            throws IOException {
        // The ConsigneeInfo block appears only when the address object exists. Once it is present,
        // all nine children are always written in this fixed order, and a null field becomes empty
        // text rather than being skipped.
        if (req.getAdd() != null) {

            serializer.startTag("", "ConsigneeInfo");

            serializer.startTag("", "Consignee");
            serializer.text(req.getAdd().getConsignee() == null ? "" : req
                    .getAdd().getConsignee());
            serializer.endTag("", "Consignee");

            serializer.startTag("", "ConsigneeMobile");
            serializer.text(req.getAdd().getConsigneeMobile() == null ? "" : req
                    .getAdd().getConsigneeMobile());
            serializer.endTag("", "ConsigneeMobile");

            serializer.startTag("", "ConsigneeAddress");
            serializer.text(req.getAdd().getConsigneeAddress() == null ? "" :req
                    .getAdd().getConsigneeAddress());
            serializer.endTag("", "ConsigneeAddress");

            serializer.startTag("", "ConsigneeType");
            serializer.text(req.getAdd().getConsigneeType()==null? "" :req
                    .getAdd().getConsigneeType());
            serializer.endTag("", "ConsigneeType");

            // DistrictName is filled from getRegion, and DistrictId below is filled from
            // getRegionId of the same address object.
            serializer.startTag("", "DistrictName");
            serializer.text(req.getAdd().getRegion()==null? "" :req
                    .getAdd().getRegion());
            serializer.endTag("", "DistrictName");

            serializer.startTag("", "DistrictId");
            serializer.text(req.getAdd().getRegionId()==null? "" :req
                            .getAdd().getRegionId());
            serializer.endTag("", "DistrictId");

            serializer.startTag("", "ConsigneeId");
            serializer.text(req.getAdd().getConsigneeId()==null? "" :req
                    .getAdd().getConsigneeId());
            serializer.endTag("", "ConsigneeId");

            serializer.startTag("", "AreaId");
            serializer.text(req.getAdd().getAreaId()==null? "" :req
                    .getAdd().getAreaId());
            serializer.endTag("", "AreaId");

            // FullAddress reads getConsigneeAddress again, so it always carries the same text as
            // the ConsigneeAddress element above.
            serializer.startTag("", "FullAddress");
            serializer.text(req.getAdd().getConsigneeAddress()==null? "" :req
                    .getAdd().getConsigneeAddress());
            serializer.endTag("", "FullAddress");

            serializer.endTag("", "ConsigneeInfo");
        }

        // OrderId, DeliveryDate and Cycle are dropped both for null and for the empty string. For
        // example, an order id of "" produces no OrderId element at all.
        if (req.getOrderId() != null && !req.getOrderId().equals("")) {
            serializer.startTag("", "OrderId");
            serializer.text(req.getOrderId());
            serializer.endTag("", "OrderId");
        }

        if (req.getDeliveryDate() != null && !req.getDeliveryDate().equals("")) {
            serializer.startTag("", "DeliveryDate");
            serializer.text(req.getDeliveryDate());
            serializer.endTag("", "DeliveryDate");
        }

        if (req.getCycle() != null && !req.getCycle().equals("")) {
            serializer.startTag("", "Cycle");
            serializer.text(req.getCycle());
            serializer.endTag("", "Cycle");
        }

        // WebRemark and IsReloadAddress are checked only for null. An empty string still yields an
        // element with no text, which differs from the three guards above.
        if (req.getWebRemark() != null) {
            serializer.startTag("", "WebRemark");
            serializer.text(req.getWebRemark());
            serializer.endTag("", "WebRemark");
        }

        if (req.getIsReloadAddress() != null) {
            serializer.startTag("", "IsReloadAddress");
            serializer.text(req.getIsReloadAddress());
            serializer.endTag("", "IsReloadAddress");
        }

    }

    /**
     * Writes the body for an ECart, emitting the blocks in this order: four always-present
     * scalars, the optional RuleId and CartVersion, then promotion groups, recommended coupon,
     * member groups, promotion commodities, commodities, failure groups, coupon, coupon list and
     * account. Each collection block is written only when its list is non-null and non-empty, so
     * an empty cart omits those wrappers entirely.
     */
    public void writeCart(XmlSerializer serializer, ECart obj)
            throws IOException {
        // CategoryId, CouponType, PostBackId and TotalPrice are always written. A null value
        // becomes empty text, so these four elements exist in every cart body.
        serializer.startTag("", "CategoryId");
        serializer.text(obj.getCategoryId()==null? "":obj.getCategoryId());
        serializer.endTag("", "CategoryId");

        serializer.startTag("", "CouponType");
        serializer.text(obj.getCouponType()==null? "":obj.getCouponType());
        serializer.endTag("", "CouponType");

        serializer.startTag("", "PostBackId");
        serializer.text(obj.getPostBackId()==null? "":obj.getPostBackId());
        serializer.endTag("", "PostBackId");

        serializer.startTag("", "TotalPrice");
        serializer.text(obj.getTotalPrice()==null? "":obj.getTotalPrice());
        serializer.endTag("", "TotalPrice");

        // RuleId and CartVersion follow the null-or-empty rule, so "" omits the element just as
        // null does.
        if (obj.getRuleId() != null && !obj.getRuleId().equals("")) {
            serializer.startTag("", "RuleId");
            serializer.text(obj.getRuleId());
            serializer.endTag("", "RuleId");
        }


        if (obj.getCartVersion() != null && !obj.getCartVersion().equals("")) {
            serializer.startTag("", "CartVersion");
            serializer.text(obj.getCartVersion());
            serializer.endTag("", "CartVersion");
        }

        // Each PromotionGroup holds a GroupType, a PromotionalTexts list, an IsUsingCoupon flag
        // and a Commoditys list. The groups are written in list order.
        if (obj.getPromotionGroups() != null
                && obj.getPromotionGroups().size() > 0) {
            serializer.startTag("", "PromotionGroups");
            for (int i = 0; i < obj.getPromotionGroups().size(); i++) {
                serializer.startTag("", "PromotionGroup");

                serializer.startTag("", "GroupType");
                serializer.text(obj.getPromotionGroups().get(i).getGroupType()==null?
                        ""
                        : obj.getPromotionGroups().get(i).getGroupType()
                );
                serializer.endTag("", "GroupType");

                serializer.startTag("", "PromotionalTexts");
                // The loop reads the length of the texts array directly, so each group is expected
                // to carry a non-null array. Null entries inside the array become empty
                // PromotionalText elements, and a zero-length array gives an empty wrapper.
                for (int j = 0; j < obj.getPromotionGroups().get(i)
                        .getPromotionalTexts().length; j++) {
                    serializer.startTag("", "PromotionalText");
                    serializer.text(obj.getPromotionGroups().get(i).getPromotionalTexts()[j]==null?
                            ""
                            : obj.getPromotionGroups().get(i).getPromotionalTexts()[j]
                    );
                    serializer.endTag("", "PromotionalText");
                }
                serializer.endTag("", "PromotionalTexts");

                serializer.startTag("", "IsUsingCoupon");
                serializer.text(obj.getPromotionGroups().get(i).getIsUsingCoupon() == null ? "" : obj
                        .getPromotionGroups().get(i).getIsUsingCoupon());
                serializer.endTag("", "IsUsingCoupon");

                // The group's commodity list is read without a null check and is expected to be
                // non-null. An empty list still writes an empty Commoditys wrapper.
                serializer.startTag("", "Commoditys");
                for (int j = 0; j < obj.getPromotionGroups().get(i)
                        .getCommoditys().size(); j++) {
                    serializer.startTag("", "Commodity");
                    serializer.startTag("", "CommodityId");
                    serializer.text(obj.getPromotionGroups().get(i).getCommoditys().get(j).getCommodityId()==null?
                            ""
                            : obj.getPromotionGroups().get(i).getCommoditys().get(j).getCommodityId());
                    serializer.endTag("", "CommodityId");

                    serializer.startTag("", "CommodityName");
                    serializer.text(obj.getPromotionGroups().get(i).getCommoditys().get(j).getCommodityName()==null?
                            ""
                            : obj.getPromotionGroups().get(i).getCommoditys().get(j).getCommodityName()
                    );
                    serializer.endTag("", "CommodityName");

                    // String.valueOf turns the amount into text whatever its declared type, so no
                    // null fallback is applied to this field.
                    serializer.startTag("", "CommodityAmount");
                    serializer.text(String.valueOf(obj.getPromotionGroups().get(i).getCommoditys().get(j).getCommodityAmount()));
                    serializer.endTag("", "CommodityAmount");

                    serializer.startTag("", "CommodityPrice");

                    // The price is null-checked first and only then passed through String.valueOf.
                    // A missing price therefore writes "" rather than the word null.
                    serializer.text(obj.getPromotionGroups().get(i).getCommoditys().get(j).getCommodityPrice()==null?
                            ""
                            : String.valueOf(obj.getPromotionGroups().get(i).getCommoditys().get(j).getCommodityPrice()));
                    serializer.endTag("", "CommodityPrice");

                    serializer.startTag("", "SmallPic");
                    serializer.text(obj.getPromotionGroups().get(i).getCommoditys().get(j).getSmallPic()==null?
                            ""
                            : obj.getPromotionGroups().get(i).getCommoditys().get(j).getSmallPic()
                    );
                    serializer.endTag("", "SmallPic");

                    serializer.startTag("", "Description");
                    serializer.text(obj.getPromotionGroups().get(i).getCommoditys().get(j).getDescription()==null?
                            ""
                            : obj.getPromotionGroups().get(i).getCommoditys().get(j).getDescription()
                    );
                    serializer.endTag("", "Description");

                    // CanSelect is normalized to exactly "1" or "0". Only the string "1" yields
                    // "1", while null, "0", "true" or "01" all yield "0". Selected below follows
                    // the same rule.
                    serializer.startTag("", "CanSelect");
                    serializer.text((obj.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCanSelect()!=null
                            && obj.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCanSelect().equals("1")) ? "1"
                            : "0");
                    serializer.endTag("", "CanSelect");

                    serializer.startTag("", "Selected");
                    serializer.text((obj.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getSelected()!=null
                            && obj.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getSelected().equals("1")) ? "1"
                            : "0");
                    serializer.endTag("", "Selected");

                    // Action and IsGiftCommodity are converted by concatenating with "", which
                    // turns a primitive or an object into its string form without any fallback.
                    serializer.startTag("", "Action");
                    serializer.text(obj.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getAction()+"");
                    serializer.endTag("", "Action");

                    serializer.startTag("", "IsGiftCommodity");
                    serializer.text(obj.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getIsGiftCommodity()+"");
                    serializer.endTag("", "IsGiftCommodity");

                    serializer.endTag("", "Commodity");
                }
                serializer.endTag("", "Commoditys");

                serializer.endTag("", "PromotionGroup");

            }
            serializer.endTag("", "PromotionGroups");
        }

        // RecommendCoupon is written only when the cart carries one. Its three children default to
        // empty text when null.
        if (obj.getRecommendCoupon() != null) {
            serializer.startTag("", "RecommendCoupon");

            serializer.startTag("", "CouponKind");
            serializer.text(obj.getRecommendCoupon().getCouponKind()==null?
                    ""
                    : obj.getRecommendCoupon().getCouponKind()
            );
            serializer.endTag("", "CouponKind");

            serializer.startTag("", "CouponCode");
            serializer.text(obj.getRecommendCoupon().getCouponCode()==null?
                    ""
                    : obj.getRecommendCoupon().getCouponCode()
            );
            serializer.endTag("", "CouponCode");

            serializer.startTag("", "IsUserSelectd");
            serializer.text(obj.getRecommendCoupon().getIsUserSelectd()==null?
                    ""
                    : obj.getRecommendCoupon().getIsUserSelectd()
            );
            serializer.endTag("", "IsUserSelectd");

            serializer.endTag("", "RecommendCoupon");
        }

        // The MemberGroups wrapper and its contents come from writeMemberGroups. This guard keeps
        // an empty list from producing an empty wrapper, because the helper itself writes the
        // wrapper unconditionally.
        if (obj.getMemberGroups() != null && obj.getMemberGroups().size() > 0) {
            writeMemberGroups(serializer, obj.getMemberGroups());
        }

        // Promotion commodities carry a different model from the group commodities above. The
        // amount comes from getCount and the price from getPrice, and each entry also writes its
        // PromotionType and PromotionId.
        if (obj.getPromotionCommoditys() != null
                && obj.getPromotionCommoditys().size() > 0) {
            serializer.startTag("", "PromotionCommoditys");
            for (int i = 0; i < obj.getPromotionCommoditys().size(); i++) {
                serializer.startTag("", "Commodity");

                serializer.startTag("", "CommodityId");
                serializer.text(obj.getPromotionCommoditys().get(i).getCommodityId()==null?
                        ""
                        : obj.getPromotionCommoditys().get(i).getCommodityId());
                serializer.endTag("", "CommodityId");

                serializer.startTag("", "CommodityName");
                serializer.text(obj.getPromotionCommoditys().get(i).getCommodityName()==null?
                        ""
                        : obj.getPromotionCommoditys().get(i).getCommodityName());
                serializer.endTag("", "CommodityName");

                serializer.startTag("", "CommodityAmount");
                serializer.text(String.valueOf(obj.getPromotionCommoditys().get(i).getCount()));
                serializer.endTag("", "CommodityAmount");

                serializer.startTag("", "CommodityPrice");
                serializer.text(obj.getPromotionCommoditys().get(i).getPrice()==null?
                        ""
                        : String.valueOf(obj.getPromotionCommoditys().get(i)
                        .getPrice()));
                serializer.endTag("", "CommodityPrice");

                serializer.startTag("", "SmallPic");
                serializer.text(obj.getPromotionCommoditys().get(i).getSmallPic()==null?
                        ""
                        : obj.getPromotionCommoditys().get(i).getSmallPic());
                serializer.endTag("", "SmallPic");

                serializer.startTag("", "Description");
                serializer.text(obj.getPromotionCommoditys().get(i).getDescription()==null?
                        ""
                        : obj.getPromotionCommoditys().get(i).getDescription());
                serializer.endTag("", "Description");

                // Unlike the promotion-group entries, CanSelect and Selected here are copied as
                // they are. Null becomes "" and any other value passes through unchanged, without
                // normalizing to "1" or "0".
                serializer.startTag("", "CanSelect");
                serializer.text(obj.getPromotionCommoditys().get(i).getCanSelect()==null?
                        ""
                        : obj.getPromotionCommoditys().get(i).getCanSelect());
                serializer.endTag("", "CanSelect");

                serializer.startTag("", "Selected");
                serializer.text(obj.getPromotionCommoditys().get(i).getSelected()==null?
                        ""
                        : obj.getPromotionCommoditys().get(i).getSelected());
                serializer.endTag("", "Selected");

                serializer.startTag("", "Action");
                serializer.text(obj.getPromotionCommoditys().get(i).getAction()+
                        "");
                serializer.endTag("", "Action");

                serializer.startTag("", "PromotionType");
                serializer.text(obj.getPromotionCommoditys().get(i)
                        .getPromotionType()==null?
                        ""
                        : obj.getPromotionCommoditys().get(i)
                        .getPromotionType());
                serializer.endTag("", "PromotionType");

                serializer.startTag("", "PromotionId");
                serializer.text(obj.getPromotionCommoditys().get(i)
                        .getPromotionId()==null?
                        ""
                        : obj.getPromotionCommoditys().get(i)
                        .getPromotionId());
                serializer.endTag("", "PromotionId");

                serializer.endTag("", "Commodity");
            }
            serializer.endTag("", "PromotionCommoditys");
        }

        // Top-level cart commodities use the same field mapping as PromotionCommoditys but without
        // the promotion fields, and each entry ends with Action.
        if (obj.getCommoditys() != null && obj.getCommoditys().size() > 0) {
            serializer.startTag("", "Commoditys");
            for (int i = 0; i < obj.getCommoditys().size(); i++) {
                serializer.startTag("", "Commodity");

                serializer.startTag("", "CommodityId");
                serializer.text(obj.getCommoditys().get(i).getCommodityId()==null?
                        ""
                        : obj.getCommoditys().get(i).getCommodityId());
                serializer.endTag("", "CommodityId");

                serializer.startTag("", "CommodityName");
                serializer.text(obj.getCommoditys().get(i).getCommodityName()==null?
                        ""
                        : obj.getCommoditys().get(i).getCommodityName());
                serializer.endTag("", "CommodityName");

                serializer.startTag("", "CommodityAmount");
                serializer.text(String.valueOf(obj.getCommoditys().get(i).getCount()));
                serializer.endTag("", "CommodityAmount");

                serializer.startTag("", "CommodityPrice");
                serializer.text(obj.getCommoditys().get(i).getPrice()==null?
                        ""
                        : String.valueOf(obj.getCommoditys().get(i).getPrice()));
                serializer.endTag("", "CommodityPrice");

                serializer.startTag("", "SmallPic");
                serializer.text(obj.getCommoditys().get(i).getSmallPic()==null?
                        ""
                        : obj.getCommoditys().get(i).getSmallPic());
                serializer.endTag("", "SmallPic");

                serializer.startTag("", "Description");
                serializer.text(obj.getCommoditys().get(i).getDescription()==null?
                        ""
                        : obj.getCommoditys().get(i).getDescription());
                serializer.endTag("", "Description");

                serializer.startTag("", "CanSelect");
                serializer.text(obj.getCommoditys().get(i).getCanSelect()==null?
                        ""
                        : obj.getCommoditys().get(i).getCanSelect());
                serializer.endTag("", "CanSelect");

                serializer.startTag("", "Selected");
                serializer.text(obj.getCommoditys().get(i).getSelected()==null?
                        ""
                        : obj.getCommoditys().get(i).getSelected());
                serializer.endTag("", "Selected");

                serializer.startTag("", "Action");
                serializer.text(obj.getCommoditys().get(i).getAction()+"");
                serializer.endTag("", "Action");

                serializer.endTag("", "Commodity");
            }
            serializer.endTag("", "Commoditys");
        }

        // Each failure-group entry is written as a Commodity element. Every field, Action
        // included, is written as a string with an empty fallback, so a null Action gives "" here
        // instead of the concatenated form used elsewhere.
        if (obj.getFailureGroups() != null
                && obj.getFailureGroups().size() > 0) {

            serializer.startTag("", "FailureGroups");
            for (int i = 0; i < obj.getFailureGroups().size(); i++) {
                serializer.startTag("", "Commodity");

                serializer.startTag("", "CommodityId");
                serializer.text(obj.getFailureGroups().get(i).getCommodityId()==null?
                        ""
                        : obj.getFailureGroups().get(i).getCommodityId());
                serializer.endTag("", "CommodityId");

                serializer.startTag("", "CommodityName");
                serializer.text(obj.getFailureGroups().get(i).getCommodityName()==null?
                        ""
                        : obj.getFailureGroups().get(i).getCommodityName());
                serializer.endTag("", "CommodityName");

                serializer.startTag("", "CommodityAmount");
                serializer.text(obj.getFailureGroups().get(i).getCommodityAmount()==null?
                        ""
                        : obj.getFailureGroups().get(i).getCommodityAmount());
                serializer.endTag("", "CommodityAmount");

                serializer.startTag("", "CommodityPrice");
                serializer.text(obj.getFailureGroups().get(i).getCommodityPrice()==null?
                        ""
                        : obj.getFailureGroups().get(i).getCommodityPrice());
                serializer.endTag("", "CommodityPrice");

                serializer.startTag("", "SmallPic");
                serializer.text(obj.getFailureGroups().get(i).getSmallPic()==null?
                        ""
                        : obj.getFailureGroups().get(i).getSmallPic());
                serializer.endTag("", "SmallPic");

                serializer.startTag("", "Description");
                serializer.text(obj.getFailureGroups().get(i).getDescription()==null?
                        ""
                        : obj.getFailureGroups().get(i).getDescription());
                serializer.endTag("", "Description");

                serializer.startTag("", "CanSelect");
                serializer.text(obj.getFailureGroups().get(i).getCanSelect()==null?
                        ""
                        : obj.getFailureGroups().get(i).getCanSelect());
                serializer.endTag("", "CanSelect");

                serializer.startTag("", "Selected");
                serializer.text(obj.getFailureGroups().get(i).getSelected()==null?
                        ""
                        : obj.getFailureGroups().get(i).getSelected());
                serializer.endTag("", "Selected");

                serializer.startTag("", "Action");
                serializer.text(obj.getFailureGroups().get(i).getAction()==null?
                        "":
                        obj.getFailureGroups().get(i).getAction());
                serializer.endTag("", "Action");

                serializer.endTag("", "Commodity");
            }
            serializer.endTag("", "FailureGroups");
        }

        // The single applied Coupon is the only coupon shape in this writer with an IsShared
        // child. The entries in CouponList below omit it.
        if (obj.getCoupon() != null) {
            serializer.startTag("", "Coupon");

            serializer.startTag("", "CouponKind");
            serializer.text(obj.getCoupon().getCouponKind()==null? "" :
                    obj.getCoupon().getCouponKind());
            serializer.endTag("", "CouponKind");

            serializer.startTag("", "CouponCode");
            serializer.text(obj.getCoupon().getCouponCode()==null? "" :
                    obj.getCoupon().getCouponCode());
            serializer.endTag("", "CouponCode");

            serializer.startTag("", "IsShared");
            // isShared returns a boolean that is mapped to "1" or "0", so this element never gets
            // empty text.
            serializer.text(obj.getCoupon().isShared() ? "1" : "0");
            serializer.endTag("", "IsShared");

            serializer.startTag("", "SelectCommodityIds");
            // The SelectCommodityIds element is filled from getSelectId.
            serializer.text(obj.getCoupon().getSelectId()==null? "" :
                    obj.getCoupon().getSelectId());
            serializer.endTag("", "SelectCommodityIds");

            serializer.endTag("", "Coupon");
        }

        // Each ECoupon in the list becomes a Coupon element with CouponKind, CouponCode and
        // SelectCommodityIds, written in list order.
        if (obj.getCouponList() != null && obj.getCouponList().size() > 0) {
            serializer.startTag("", "CouponList");
            for (ECoupon e : obj.getCouponList()) {
                serializer.startTag("", "Coupon");

                serializer.startTag("", "CouponKind");
                serializer.text(e.getCouponKind()==null? "" :
                        e.getCouponKind());
                serializer.endTag("", "CouponKind");

                serializer.startTag("", "CouponCode");
                serializer.text(e.getCouponCode()==null? "" :
                        e.getCouponCode());
                serializer.endTag("", "CouponCode");

                serializer.startTag("", "SelectCommodityIds");
                serializer.text(e.getSelectId()==null? "" :
                        e.getSelectId());
                serializer.endTag("", "SelectCommodityIds");

                serializer.endTag("", "Coupon");
            }
            serializer.endTag("", "CouponList");
        }

        // The Acct block is built from getUser(). Its five values are passed straight to the
        // serializer, without the empty-string fallback that writeOrderInfo applies to its own
        // Acct block.
        if (obj.getUser() != null) {
            serializer.startTag("", "Acct");

            serializer.startTag("", "Balance");
            serializer.text(obj.getUser().getBalance());
            serializer.endTag("", "Balance");

            serializer.startTag("", "UB");
            serializer.text(obj.getUser().getUB());
            serializer.endTag("", "UB");

            serializer.startTag("", "UserLevel");
            serializer.text(obj.getUser().getUserLevel());
            serializer.endTag("", "UserLevel");

            serializer.startTag("", "CouponCount");
            serializer.text(obj.getUser().getCouponCount());
            serializer.endTag("", "CouponCount");

            serializer.startTag("", "HasVIPCoupon");
            serializer.text(obj.getUser().getHasVIPCoupon());
            serializer.endTag("", "HasVIPCoupon");

            serializer.endTag("", "Acct");
        }
    }

    /**
     * Writes the body for an EExchangeApply. Every scalar element is written unconditionally with
     * the getter's value as is, so this writer never omits an element and applies no empty-string
     * fallback. The element order here is the order of the statements below.
     */
    public void writeExchangeApply(XmlSerializer serializer,
            EExchangeApply req) throws IOException {

        serializer.startTag("", "BackOrderId");
        serializer.text(req.getBackOrderId());
        serializer.endTag("", "BackOrderId");

        serializer.startTag("", "OrderId");
        serializer.text(req.getOrderId());
        serializer.endTag("", "OrderId");

        serializer.startTag("", "SerialNumber");
        serializer.text(req.getSerialNumber());
        serializer.endTag("", "SerialNumber");

        serializer.startTag("", "TotalPrice");
        serializer.text(req.getTotalPrice());
        serializer.endTag("", "TotalPrice");

        serializer.startTag("", "DeliveryDate");
        serializer.text(req.getDeliveryDate());
        serializer.endTag("", "DeliveryDate");

        serializer.startTag("", "OrderCreateTime");
        serializer.text(req.getOrderCreateTime());
        serializer.endTag("", "OrderCreateTime");

        serializer.startTag("", "Type");
        serializer.text(req.getType());
        serializer.endTag("", "Type");

        serializer.startTag("", "State");
        serializer.text(req.getState());
        serializer.endTag("", "State");

        serializer.startTag("", "ReasonId");
        serializer.text(req.getReasonId());
        serializer.endTag("", "ReasonId");

        serializer.startTag("", "QuestionId");
        serializer.text(req.getQuestionId());
        serializer.endTag("", "QuestionId");

        serializer.startTag("", "Answer");
        serializer.text(req.getAnswer());
        serializer.endTag("", "Answer");

        serializer.startTag("", "PictureIdOne");
        serializer.text(req.getPictureIdOne());
        serializer.endTag("", "PictureIdOne");

        serializer.startTag("", "PictureUrlOne");
        serializer.text(req.getPictureUrlOne());
        serializer.endTag("", "PictureUrlOne");

        serializer.startTag("", "PictureIdTwo");
        serializer.text(req.getPictureIdTwo());
        serializer.endTag("", "PictureIdTwo");

        serializer.startTag("", "PictureUrlTwo");
        serializer.text(req.getPictureUrlTwo());
        serializer.endTag("", "PictureUrlTwo");

        serializer.startTag("", "PictureIdThree");
        serializer.text(req.getPictureIdThree());
        serializer.endTag("", "PictureIdThree");

        // The element name PictureIdUrlThree and its getter are used exactly as they stand.
        serializer.startTag("", "PictureIdUrlThree");
        serializer.text(req.getPictureIdUrlThree());
        serializer.endTag("", "PictureIdUrlThree");

        serializer.startTag("", "Description");
        serializer.text(req.getDescription());
        serializer.endTag("", "Description");

        serializer.startTag("", "Consignee");
        serializer.text(req.getConsignee());
        serializer.endTag("", "Consignee");

        serializer.startTag("", "ConsigneeMobile");
        serializer.text(req.getConsigneeMobile());
        serializer.endTag("", "ConsigneeMobile");

        serializer.startTag("", "AreaId");
        serializer.text(req.getAreaId());
        serializer.endTag("", "AreaId");

        serializer.startTag("", "DistrictId");
        serializer.text(req.getDistrictId());
        serializer.endTag("", "DistrictId");

        serializer.startTag("", "ConsigneeAddress");
        serializer.text(req.getConsigneeAddress());
        serializer.endTag("", "ConsigneeAddress");

        serializer.startTag("", "Source");
        serializer.text(req.getSource());
        serializer.endTag("", "Source");

        // The Commoditys wrapper is always written, so an empty list gives an empty wrapper. The
        // list itself is read without a null check and is expected to be non-null.
        serializer.startTag("", "Commoditys");
        for (int i = 0; i < req.getCommoditys().size(); i++) {
            serializer.startTag("", "Commodity");

            serializer.startTag("", "BackOrderDetailsId");
            serializer.text(req.getCommoditys().get(i).getBackOrderDetailsId());
            serializer.endTag("", "BackOrderDetailsId");

            serializer.startTag("", "BackOrderId");
            serializer.text(req.getCommoditys().get(i).getBackOrderId());
            serializer.endTag("", "BackOrderId");

            serializer.startTag("", "CommodityId");
            serializer.text(req.getCommoditys().get(i).getCommodityId());
            serializer.endTag("", "CommodityId");

            serializer.startTag("", "CommodityName");
            serializer.text(req.getCommoditys().get(i).getCommodityName());
            serializer.endTag("", "CommodityName");

            serializer.startTag("", "PictureUrl");
            serializer.text(req.getCommoditys().get(i).getPictureUrl());
            serializer.endTag("", "PictureUrl");

            // Price and Amount are converted by concatenating with "", so numeric fields become
            // plain text such as 12.5 or 3.
            serializer.startTag("", "Price");
            serializer.text(req.getCommoditys().get(i).getPrice() + "");
            serializer.endTag("", "Price");

            serializer.startTag("", "Amount");
            serializer.text(req.getCommoditys().get(i).getAmount() + "");
            serializer.endTag("", "Amount");

            serializer.endTag("", "Commodity");
        }
        serializer.endTag("", "Commoditys");

    }

    /**
     * Writes the body for an EOrderInfo, the largest writer. It emits about forty blocks in a
     * fixed order, mixing elements that are always written, elements omitted when null, and
     * collection blocks delegated to writeCommodities and writeMemberGroups. Several fields get
     * default text when null, such as Cycle, which becomes "1", and OrderSource, which is a fixed
     * literal.
     */
    public void writeOrderInfo(XmlSerializer serializer, EOrderInfo req)
            throws IOException {

        // This consignee block writes ConsigneeId first and has six children, unlike the
        // nine-child block in writeOrderDetail. Only AreaId and DistrictId fall back to "" when
        // null.
        if (req.getConsigneeInfo() != null) {

            serializer.startTag("", "ConsigneeInfo");


            serializer.startTag("", "ConsigneeId");
            serializer.text(req.getConsigneeInfo().getConsigneeId());
            serializer.endTag("", "ConsigneeId");


            serializer.startTag("", "Consignee");
            serializer.text(req.getConsigneeInfo().getConsignee());
            serializer.endTag("", "Consignee");

            serializer.startTag("", "ConsigneeMobile");
            serializer.text(req.getConsigneeInfo().getConsigneeMobile());
            serializer.endTag("", "ConsigneeMobile");

            serializer.startTag("", "AreaId");
            serializer.text(req.getConsigneeInfo().getAreaId()==null? "" :
                    req.getConsigneeInfo().getAreaId());
            serializer.endTag("", "AreaId");


            // DistrictId is filled from getRegionId, matching the mapping used in
            // writeOrderDetail.
            serializer.startTag("", "DistrictId");
            serializer.text(req.getConsigneeInfo().getRegionId()==null? "" :
                            req.getConsigneeInfo().getRegionId());
            serializer.endTag("", "DistrictId");


            // FullAddress here comes from getFullAddress rather than from the consignee address
            // getter.
            serializer.startTag("", "FullAddress");
            serializer.text(req.getConsigneeInfo().getFullAddress());
            serializer.endTag("", "FullAddress");

            serializer.endTag("", "ConsigneeInfo");
        }

        // OrderId, IsNotUserCoupon, IsDisplyPrice and PayPwd are each omitted only when null, so
        // an empty string still produces an empty element.
        if (req.getOrderId() != null) {
            serializer.startTag("", "OrderId");
            serializer.text(req.getOrderId());
            serializer.endTag("", "OrderId");
        }

        if (req.getIsNotUserCoupon()!= null) {
            serializer.startTag("", "IsNotUserCoupon");
            serializer.text(req.getIsNotUserCoupon());
            serializer.endTag("", "IsNotUserCoupon");
        }

        // isIsDisplyPrice returns an object that is compared with null and then written as text,
        // so it is not a primitive boolean despite its name.
        if (req.isIsDisplyPrice()!= null) {
            serializer.startTag("", "IsDisplyPrice");
            serializer.text(req.isIsDisplyPrice());
            serializer.endTag("", "IsDisplyPrice");
        }

        if (req.getPayPwd()!= null) {
            serializer.startTag("", "PayPwd");
            serializer.text(req.getPayPwd());
            serializer.endTag("", "PayPwd");
        }

        // OrderCardInfo is written only when present. Its string fields fall back to "",
        // IsNeedCard maps a boolean to "1" or "0", and Type is converted by concatenation.
        if (req.getOrderCardInfo()!= null) {
            serializer.startTag("", "OrderCardInfo");

            serializer.startTag("", "Giver");
            serializer.text(req.getOrderCardInfo().getGiver()==null? "" : req
                    .getOrderCardInfo().getGiver());
            serializer.endTag("", "Giver");

            serializer.startTag("", "IsNeedCard");
            serializer.text(req.getOrderCardInfo().isIsNeedCard()? "1" : "0");
            serializer.endTag("", "IsNeedCard");

            serializer.startTag("", "OrderCardInfoId");
            serializer.text(req.getOrderCardInfo().getOrderCardInfoId()==null? "" : req
                    .getOrderCardInfo().getOrderCardInfoId());
            serializer.endTag("", "OrderCardInfoId");

            serializer.startTag("", "OrderId");
            serializer.text(req.getOrderCardInfo().getOrderId()==null? "" : req
                    .getOrderCardInfo().getOrderId());
            serializer.endTag("", "OrderId");

            serializer.startTag("", "RecipientName");
            serializer.text(req.getOrderCardInfo().getRecipientName()==null? "" : req
                    .getOrderCardInfo().getRecipientName());
            serializer.endTag("", "RecipientName");

            serializer.startTag("", "Type");
            serializer.text(req.getOrderCardInfo().getType()+"");
            serializer.endTag("", "Type");

            serializer.startTag("", "Wishes");
            serializer.text(req.getOrderCardInfo().getWishes()==null? "" : req
                    .getOrderCardInfo().getWishes());
            serializer.endTag("", "Wishes");

            serializer.endTag("", "OrderCardInfo");
        }

        // This mirrors the promotion-group block in writeCart, with the same CanSelect and
        // Selected normalization. The one difference is that CommodityAmount is passed directly
        // without String.valueOf.
        if (req.getPromotionGroups() != null
                && req.getPromotionGroups().size() > 0) {
            serializer.startTag("", "PromotionGroups");
            for (int i = 0; i < req.getPromotionGroups().size(); i++) {
                serializer.startTag("", "PromotionGroup");

                serializer.startTag("", "GroupType");
                serializer.text(req.getPromotionGroups().get(i).getGroupType()==null?
                        ""
                        : req.getPromotionGroups().get(i).getGroupType()
                );
                serializer.endTag("", "GroupType");

                serializer.startTag("", "PromotionalTexts");
                for (int j = 0; j < req.getPromotionGroups().get(i)
                        .getPromotionalTexts().length; j++) {
                    serializer.startTag("", "PromotionalText");
                    serializer.text(req.getPromotionGroups().get(i).getPromotionalTexts()[j]==null?
                                    ""
                                    : req.getPromotionGroups().get(i).getPromotionalTexts()[j]
                    );
                    serializer.endTag("", "PromotionalText");
                }
                serializer.endTag("", "PromotionalTexts");

                serializer.startTag("", "IsUsingCoupon");
                serializer.text(req.getPromotionGroups().get(i).getIsUsingCoupon()==null?
                        ""
                        : req.getPromotionGroups().get(i).getIsUsingCoupon());
                serializer.endTag("", "IsUsingCoupon");

                serializer.startTag("", "Commoditys");
                for (int j = 0; j < req.getPromotionGroups().get(i)
                        .getCommoditys().size(); j++) {
                    serializer.startTag("", "Commodity");
                    serializer.startTag("", "CommodityId");
                    serializer.text(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCommodityId()==null?
                            ""
                            : req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCommodityId()
                    );
                    serializer.endTag("", "CommodityId");

                    serializer.startTag("", "CommodityName");
                    serializer.text(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCommodityName()==null?
                            ""
                            : req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCommodityName()
                    );
                    serializer.endTag("", "CommodityName");

                    // The amount is handed to the serializer as is, so the getter must already
                    // return a String.
                    serializer.startTag("", "CommodityAmount");
                    serializer.text(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCommodityAmount());
                    serializer.endTag("", "CommodityAmount");

                    serializer.startTag("", "CommodityPrice");
                    serializer.text(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCommodityPrice()==null?
                            ""
                            : String.valueOf(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCommodityPrice())
                    );
                    serializer.endTag("", "CommodityPrice");

                    serializer.startTag("", "SmallPic");
                    serializer.text(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getSmallPic()==null?
                            ""
                            : req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getSmallPic()
                    );
                    serializer.endTag("", "SmallPic");

                    serializer.startTag("", "Description");
                    serializer.text(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getDescription()==null?
                            ""
                            : req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getDescription()
                    );
                    serializer.endTag("", "Description");

                    // Normalized exactly as in writeCart: only the string "1" writes "1", and
                    // anything else, null included, writes "0".
                    serializer.startTag("", "CanSelect");
                    serializer.text((req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCanSelect()!=null
                            && req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getCanSelect().equals("1")) ? "1"
                            : "0");
                    serializer.endTag("", "CanSelect");

                    serializer.startTag("", "Selected");
                    serializer.text((req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getSelected()!=null
                            && req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getSelected().equals("1")) ? "1"
                            : "0");
                    serializer.endTag("", "Selected");

                    serializer.startTag("", "Action");
                    serializer.text(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getAction()+"");
                    serializer.endTag("", "Action");

                    serializer.startTag("", "IsGiftCommodity");
                    serializer.text(req.getPromotionGroups().get(i)
                            .getCommoditys().get(j).getIsGiftCommodity()+"");
                    serializer.endTag("", "IsGiftCommodity");
                    serializer.endTag("", "Commodity");
                }

                serializer.endTag("", "Commoditys");
                serializer.endTag("", "PromotionGroup");
            }

            serializer.endTag("", "PromotionGroups");
        }

        // PostBackId is omitted when null, while DeliveryDate just below is always written, with
        // "" as its fallback.
        if (req.getPostBackId() != null) {
            serializer.startTag("", "PostBackId");
            serializer.text(req.getPostBackId());
            serializer.endTag("", "PostBackId");
        }

        serializer.startTag("", "DeliveryDate");
        serializer.text(req.getDeliveryDate()==null? "":req.getDeliveryDate());
        serializer.endTag("", "DeliveryDate");

        serializer.startTag("", "Cycle");
        // A null cycle is sent as "1" instead of being omitted or left empty. For example, an
        // order with no cycle set still carries the element with the text 1.
        serializer.text(req.getCycle()==null?"1":req.getCycle());
        serializer.endTag("", "Cycle");

        serializer.startTag("", "OrderSource");
        // OrderSource is a fixed literal that never depends on the request.
        serializer.text("72");
        serializer.endTag("", "OrderSource");

        // TotalPrice is always present, with "" when the order has no total.
        serializer.startTag("", "TotalPrice");
        serializer.text(req.getTotalPrice()==null?"":req.getTotalPrice());
        serializer.endTag("", "TotalPrice");

        // Freight and Digest are omitted only when null. FriendlyState below is also dropped for
        // the empty string.
        if (req.getFreight() != null) {
            serializer.startTag("", "Freight");
            serializer.text(req.getFreight());
            serializer.endTag("", "Freight");
        }

        if (req.getDigest() != null) {
            serializer.startTag("", "Digest");
            serializer.text(req.getDigest());
            serializer.endTag("", "Digest");
        }

        if (req.getFriendlyState() != null
                && !req.getFriendlyState().equals("")) {
            serializer.startTag("", "FriendlyState");
            serializer.text(req.getFriendlyState());
            serializer.endTag("", "FriendlyState");
        }

        // The order-level Coupon has no IsShared child, unlike the cart version. Its three fields
        // fall back to "".
        if (req.getCoupon() != null) {
            serializer.startTag("", "Coupon");

            serializer.startTag("", "CouponKind");
            serializer.text(req.getCoupon().getCouponKind()==null? "" : req
                    .getCoupon().getCouponKind());
            serializer.endTag("", "CouponKind");

            serializer.startTag("", "CouponCode");
            serializer.text(req.getCoupon().getCouponCode()==null? "" : req
                    .getCoupon().getCouponCode());
            serializer.endTag("", "CouponCode");

            serializer.startTag("", "SelectCommodityIds");
            serializer.text(req.getCoupon().getSelectId()==null? "" : req
                    .getCoupon().getSelectId());
            serializer.endTag("", "SelectCommodityIds");

            serializer.endTag("", "Coupon");
        }

        // The CouponList entries have the same three-field shape as the Coupon block above, and
        // they are written in list order.
        if (req.getCouponList() != null && req.getCouponList().size() > 0) {
            serializer.startTag("", "CouponList");
            for (ECoupon e : req.getCouponList()) {
                serializer.startTag("", "Coupon");

                serializer.startTag("", "CouponKind");
                serializer.text(e.getCouponKind()==null? "" : e.getCouponKind());
                serializer.endTag("", "CouponKind");

                serializer.startTag("", "CouponCode");
                serializer.text(e.getCouponCode()==null? "" : e.getCouponCode());
                serializer.endTag("", "CouponCode");

                serializer.startTag("", "SelectCommodityIds");
                serializer.text(e.getSelectId()==null? "" : e.getSelectId());
                serializer.endTag("", "SelectCommodityIds");

                serializer.endTag("", "Coupon");
            }
            serializer.endTag("", "CouponList");
        }

        // All six Invoice children are always written once the invoice exists, and each null value
        // becomes "".
        if (req.getInvoice() != null) {
            serializer.startTag("", "Invoice");

            serializer.startTag("", "InvoiceType");
            serializer.text(req.getInvoice().getInvoiceType()==null? "" : req
                    .getInvoice().getInvoiceType());
            serializer.endTag("", "InvoiceType");

            serializer.startTag("", "InvoiceTitle");
            serializer.text(req.getInvoice().getInvoiceTitle()==null? "" : req
                    .getInvoice().getInvoiceTitle());
            serializer.endTag("", "InvoiceTitle");

            serializer.startTag("", "TaxerNum");
            serializer.text(req.getInvoice().getTaxerNum()==null? "" : req
                    .getInvoice().getTaxerNum());
            serializer.endTag("", "TaxerNum");

            serializer.startTag("", "InvoiceContent");
            serializer.text(req.getInvoice().getInvoiceContent()==null? "" : req
                    .getInvoice().getInvoiceContent());
            serializer.endTag("", "InvoiceContent");

            serializer.startTag("", "MobilePhone");
            serializer.text(req.getInvoice().getMobilePhone()==null? "" : req
                    .getInvoice().getMobilePhone());
            serializer.endTag("", "MobilePhone");

            serializer.startTag("", "IsUserChoose");
            serializer.text(req.getInvoice().getIsUserChoose()==null? "" : req
                    .getInvoice().getIsUserChoose());
            serializer.endTag("", "IsUserChoose");

            serializer.endTag("", "Invoice");
        }

        // Both InvoiceConfig flags are converted by concatenation with no null fallback.
        if (req.getInvoiceConfig()!= null) {
            serializer.startTag("", "InvoiceConfig");

            serializer.startTag("", "IsCanEleInvoice");
            serializer.text(req.getInvoiceConfig().getIsCanEleInvoice()+"");
            serializer.endTag("", "IsCanEleInvoice");

            serializer.startTag("", "IsCommonInvoice");
            serializer.text(req.getInvoiceConfig().getIsCommonInvoice()+"");
            serializer.endTag("", "IsCommonInvoice");

            serializer.endTag("", "InvoiceConfig");
        }

        // UBDeduction mixes the two conversion styles. IsUse, IsCanUseUB and IsSupportUbDeduction
        // are concatenated, while UBAmount, UBText and UBRemark fall back to "" when null.
        if (req.getUBDeduction() != null) {
            serializer.startTag("", "UBDeduction");

            serializer.startTag("", "IsUse");
            serializer.text(req.getUBDeduction().getIsUse()+"");
            serializer.endTag("", "IsUse");

            serializer.startTag("", "IsCanUseUB");
            serializer.text(req.getUBDeduction().getIsCanUseUB()+"");
            serializer.endTag("", "IsCanUseUB");

            serializer.startTag("", "UBAmount");
            serializer.text(req.getUBDeduction().getUBAmount()==null? "" : req
                    .getUBDeduction().getUBAmount());
            serializer.endTag("", "UBAmount");

            serializer.startTag("", "UBText");
            serializer.text(req.getUBDeduction().getUBText()==null? "" : req
                    .getUBDeduction().getUBText());
            serializer.endTag("", "UBText");

            serializer.startTag("", "IsSupportUbDeduction");
            serializer.text(req.getUBDeduction().getIsSupportUbDeduction()+"");
            serializer.endTag("", "IsSupportUbDeduction");

            serializer.startTag("", "UBRemark");
            serializer.text(req.getUBDeduction().getUBRemark()==null? "" : req
                    .getUBDeduction().getUBRemark());
            serializer.endTag("", "UBRemark");

            serializer.endTag("", "UBDeduction");
        }

        // Unlike the cart's Acct block, every field here is null-guarded, so a missing balance
        // writes an empty Balance element.
        if (req.getAcct() != null) {
            serializer.startTag("", "Acct");

            serializer.startTag("", "Balance");
            serializer.text(req.getAcct().getBalance()==null? "" : req
                    .getAcct().getBalance());
            serializer.endTag("", "Balance");

            serializer.startTag("", "UB");
            serializer.text(req.getAcct().getUB()==null? "" : req.getAcct()
                    .getUB());
            serializer.endTag("", "UB");

            serializer.startTag("", "UserLevel");
            serializer.text(req.getAcct().getUserLevel()==null? "" : req
                    .getAcct().getUserLevel());
            serializer.endTag("", "UserLevel");

            serializer.startTag("", "CouponCount");
            serializer.text(req.getAcct().getCouponCount()==null? "" : req
                    .getAcct().getCouponCount());
            serializer.endTag("", "CouponCount");

            serializer.startTag("", "HasVIPCoupon");
            serializer.text(req.getAcct().getHasVIPCoupon()==null? "" : req
                    .getAcct().getHasVIPCoupon());
            serializer.endTag("", "HasVIPCoupon");

            serializer.endTag("", "Acct");
        }

        // WebRemark is always written here, with "" when null, whereas writeOrderDetail omits it
        // when null.
        serializer.startTag("", "WebRemark");
        serializer.text(req.getWebRemark()==null? "": req.getWebRemark());
        serializer.endTag("", "WebRemark");

        // Each gift rule id becomes its own RuleId child. For example, a list of two ids yields a
        // GiftRules element holding two RuleId elements in list order.
        if (req.getGiftRules() != null && req.getGiftRules().size() > 0) {
            serializer.startTag("", "GiftRules");
            for (int i = 0; i < req.getGiftRules().size(); i++) {
                serializer.startTag("", "RuleId");
                serializer.text(req.getGiftRules().get(i));
                serializer.endTag("", "RuleId");
            }
            serializer.endTag("", "GiftRules");
        }

        // writeCommodities writes only the Commodity entries, so the caller opens and closes the
        // wrapper. Flag 0 leaves out the gift-only fields.
        if (req.getCommoditys() != null && req.getCommoditys().size() > 0) {
            serializer.startTag("", "Commoditys");
            writeCommodities(serializer, req.getCommoditys(), 0);
            serializer.endTag("", "Commoditys");
        }

        if (req.getPromotionCommoditys() != null
                && req.getPromotionCommoditys().size() > 0) {
            serializer.startTag("", "PromotionCommoditys");
            writeCommodities(serializer, req.getPromotionCommoditys(), 0);
            serializer.endTag("", "PromotionCommoditys");
        }

        // Gifts use flag 1, so each gift entry also carries CouponCode and GiftRuleId.
        if (req.getGifts() != null && req.getGifts().size() > 0) {
            serializer.startTag("", "Gifts");
            writeCommodities(serializer, req.getGifts(), 1);
            serializer.endTag("", "Gifts");
        }

        // The same guard as in writeCart keeps an empty list from producing an empty MemberGroups
        // wrapper.
        if (req.getMemberGroups() != null && req.getMemberGroups().size() > 0) {
            writeMemberGroups(serializer, req.getMemberGroups());
        }

        // Each Payment holds PaymentId, CardCode and DiscountId, with "" for null values. Payments
        // are written in list order.
        if (req.getPayments() != null && req.getPayments().size() > 0) {
            serializer.startTag("", "Payments");
            for (int i = 0; i < req.getPayments().size(); i++) {

                serializer.startTag("", "Payment");

                serializer.startTag("", "PaymentId");
                serializer.text(req.getPayments().get(i).getPaymentId()==null?
                        "" : req.getPayments().get(i).getPaymentId());
                serializer.endTag("", "PaymentId");

                serializer.startTag("", "CardCode");
                serializer.text(req.getPayments().get(i).getCardCode()==null?
                        "" : req.getPayments().get(i).getCardCode());
                serializer.endTag("", "CardCode");

                serializer.startTag("", "DiscountId");
                serializer.text(req.getPayments().get(i).getDiscountId()==null?
                        "" : req.getPayments().get(i).getDiscountId());
                serializer.endTag("", "DiscountId");
                serializer.endTag("", "Payment");
            }

            serializer.endTag("", "Payments");
        }

        // IsOpenGoldMember, CycleText and PayAmount are always written and converted by
        // concatenation with "", without the empty fallback used for most other fields.
        serializer.startTag("", "IsOpenGoldMember");
        serializer.text(req.getIsOpenGoldMember()+"");
        serializer.endTag("", "IsOpenGoldMember");

        serializer.startTag("", "CycleText");
        serializer.text(req.getCycleText()+"");
        serializer.endTag("", "CycleText");

        serializer.startTag("", "PayAmount");
        serializer.text(req.getPayAmount()+"");
        serializer.endTag("", "PayAmount");

        // Only the presence of a gold-member object is sent. The element is opened and closed with
        // no children and no text.
        if (req.getGoldMember()!= null) {
            serializer.startTag("", "GoldMember");
            serializer.endTag("", "GoldMember");
        }

        // Both PrepaidDeposit flags are converted by concatenation.
        if (req.getPrepaidDeposit()!= null) {
            serializer.startTag("", "PrepaidDeposit");

            serializer.startTag("", "IsUsePrepaidDeposit");
            serializer.text(req.getPrepaidDeposit().getIsUsePrepaidDeposit() +
                    "");
            serializer.endTag("", "IsUsePrepaidDeposit");

            serializer.startTag("", "IsCanUsePrepaidDeposit");
            serializer.text(req.getPrepaidDeposit().getIsCanUsePrepaidDeposit()
                    +
                    "");
            serializer.endTag("", "IsCanUsePrepaidDeposit");

            serializer.endTag("", "PrepaidDeposit");
        }

        // IsMultiPayment is concatenated with "", while the three optional elements after it are
        // passed as is. All four are omitted when null.
        if (req.getIsMultiPayment()!= null) {
            serializer.startTag("", "IsMultiPayment");
            serializer.text(req.getIsMultiPayment()+"");
            serializer.endTag("", "IsMultiPayment");
        }

        if (req.getIsSelectedOfflinePay()!= null) {
            serializer.startTag("", "IsSelectedOfflinePay");
            serializer.text(req.getIsSelectedOfflinePay());
            serializer.endTag("", "IsSelectedOfflinePay");
        }

        if (req.getIsClickSettle()!= null) {
            serializer.startTag("", "IsClickSettle");
            serializer.text(req.getIsClickSettle());
            serializer.endTag("", "IsClickSettle");
        }

        if (req.getIsReloadAddress() != null) {
            serializer.startTag("", "IsReloadAddress");
            serializer.text(req.getIsReloadAddress());
            serializer.endTag("", "IsReloadAddress");
        }

        if (req.getOnlinePayDiscountAmount() != null) {
            serializer.startTag("", "OnlinePayDiscountAmount");
            serializer.text(req.getOnlinePayDiscountAmount());
            serializer.endTag("", "OnlinePayDiscountAmount");
        }
    }

    /**
     * Writes one MemberGroups wrapper holding a MemberGroup per list entry, in list order. Each
     * group carries ten scalar children and, when it has commodities, a nested Commoditys list.
     * The list must be non-null, because size() is called on it without a check.
     */
    public void writeMemberGroups(XmlSerializer serializer, List<EMemberGroup> memberGroups)
            throws IOException {
        // The wrapper is written even for an empty list. Both callers skip the call in that case,
        // so an empty wrapper never reaches their output.
        serializer.startTag("", "MemberGroups");
        for (int i = 0; i < memberGroups.size(); i++) {
            EMemberGroup e = memberGroups.get(i);
            serializer.startTag("", "MemberGroup");

            serializer.startTag("", "Title");
            serializer.text(e.getTitle()==null? "" : e.getTitle());
            serializer.endTag("", "Title");

            serializer.startTag("", "Sort");
            serializer.text(e.getSort()==null? "" : e.getSort());
            serializer.endTag("", "Sort");

            serializer.startTag("", "IsExpire");
            serializer.text(e.getIsExpire()==null? "" : e.getIsExpire());
            serializer.endTag("", "IsExpire");

            serializer.startTag("", "CanSelect");
            serializer.text(e.getCanSelect()==null? "" : e.getCanSelect());
            serializer.endTag("", "CanSelect");

            serializer.startTag("", "Selected");
            serializer.text(e.getSelected()==null? "" : e.getSelected());
            serializer.endTag("", "Selected");

            serializer.startTag("", "UCoinText");
            serializer.text(e.getUCoinText()==null? "" : e.getUCoinText());
            serializer.endTag("", "UCoinText");

            // A null Action becomes "0", while the other group fields fall back to "".
            serializer.startTag("", "Action");
            serializer.text(e.getAction()==null? "0" : e.getAction());
            serializer.endTag("", "Action");

            serializer.startTag("", "GiftBagId");
            serializer.text(e.getGiftBagId()==null? "" : e.getGiftBagId());
            serializer.endTag("", "GiftBagId");

            serializer.startTag("", "MemberGiftType");
            serializer.text(e.getMemberGiftType()==null? "" :
                    e.getMemberGiftType());
            serializer.endTag("", "MemberGiftType");

            serializer.startTag("", "GetLogId");
            serializer.text(e.getGetLogId()==null? "" :
                    e.getGetLogId());
            serializer.endTag("", "GetLogId");

            // A group's Commoditys block is skipped when its list is null or empty, so a group can
            // end right after GetLogId.
            if (e.getCommoditys() != null && e.getCommoditys().size() > 0) {

                serializer.startTag("", "Commoditys");

                for (int i2 = 0; i2 < e.getCommoditys().size(); i2++) {

                    Commodity commodity = e.getCommoditys().get(i2);

                    serializer.startTag("", "Commodity");

                    serializer.startTag("", "CommodityId");
                    serializer.text(commodity.getCommodityId()==null? "" : commodity.getCommodityId());
                    serializer.endTag("", "CommodityId");

                    serializer.startTag("", "CommodityName");
                    serializer.text(commodity.getCommodityName()==null? "" : commodity.getCommodityName());
                    serializer.endTag("", "CommodityName");

                    serializer.startTag("", "CommodityAmount");
                    serializer.text(commodity.getCommodityAmount()==null? "" : commodity.getCommodityAmount());
                    serializer.endTag("", "CommodityAmount");

                    serializer.startTag("", "CommodityPrice");
                    serializer.text(commodity.getCommodityPrice()==null? "" : commodity.getCommodityPrice());
                    serializer.endTag("", "CommodityPrice");

                    serializer.startTag("", "SmallPic");
                    serializer.text(commodity.getSmallPic()==null? "" : commodity.getSmallPic());
                    serializer.endTag("", "SmallPic");

                    serializer.startTag("", "Description");
                    serializer.text(commodity.getDescription()==null? "" : commodity.getDescription());
                    serializer.endTag("", "Description");

                    // Within member-group commodities, CanSelect and Selected default to "0" when
                    // null, but other values pass through unchanged, without the "1"/"0"
                    // normalization used for promotion-group entries.
                    serializer.startTag("", "CanSelect");
                    serializer.text(commodity.getCanSelect()==null? "0" : commodity.getCanSelect());
                    serializer.endTag("", "CanSelect");

                    serializer.startTag("", "Selected");
                    serializer.text(commodity.getSelected()==null? "0" : commodity.getSelected());
                    serializer.endTag("", "Selected");

                    serializer.startTag("", "Action");
                    // Action is converted by concatenation with no null fallback.
                    serializer.text(commodity.getAction()+"");
                    serializer.endTag("", "Action");

                    serializer.endTag("", "Commodity");
                }

                serializer.endTag("", "Commoditys");
            }
            serializer.endTag("", "MemberGroup");
        }

        serializer.endTag("", "MemberGroups");
    }

    // typeFlag 1 also writes the gift fields (CouponCode, GiftRuleId)
    public void writeCommodities(XmlSerializer serializer,
                                 List<EProduct> proudces, int typeFlag) throws IOException {
        // Writes one Commodity element per product, in list order, and nothing around them. Each
        // entry carries an id, an amount, selection flags, an action and promotion fields, but no
        // name, price or picture.
        for (int i = 0; i < proudces.size(); i++) {
            serializer.startTag("", "Commodity");

            serializer.startTag("", "CommodityId");
            serializer.text(proudces.get(i).getCommodityId()==null? "" : proudces
                    .get(i).getCommodityId());
            serializer.endTag("", "CommodityId");

            serializer.startTag("", "CommodityAmount");
            serializer.text(proudces.get(i).getCommodityAmount()==null? "" : proudces
                    .get(i).getCommodityAmount());
            serializer.endTag("", "CommodityAmount");

            serializer.startTag("", "CanSelect");
            serializer.text(proudces.get(i).getCanSelect()==null? "" : proudces
                    .get(i).getCanSelect());
            serializer.endTag("", "CanSelect");

            serializer.startTag("", "Selected");
            serializer.text(proudces.get(i).getSelected()==null? "" : proudces
                    .get(i).getSelected());
            serializer.endTag("", "Selected");

            serializer.startTag("", "Action");
            serializer.text(proudces.get(i).getAction()+"");
            serializer.endTag("", "Action");

            serializer.startTag("", "PromotionType");
            serializer.text(proudces.get(i).getPromotionType()==null? "" :
                    proudces.get(i).getPromotionType());
            serializer.endTag("", "PromotionType");

            serializer.startTag("", "PromotionId");
            serializer.text(proudces.get(i).getPromotionId()==null? "" :
                    proudces.get(i).getPromotionId());
            serializer.endTag("", "PromotionId");

            // Any flag other than 1 behaves like 0. For example, passing 2 writes entries
            // identical to those written with flag 0.
            if (typeFlag == 1) {
                serializer.startTag("", "CouponCode");
                serializer.text(proudces.get(i).getCouponCode()==null? "" :
                        proudces.get(i).getCouponCode());
                serializer.endTag("", "CouponCode");

                serializer.startTag("", "GiftRuleId");
                serializer.text(proudces.get(i).getGiftRuleId()==null? "" :
                        proudces.get(i).getGiftRuleId());
                serializer.endTag("", "GiftRuleId");
            }
            serializer.endTag("", "Commodity");
        }
    }

    /**
     * Holds the message header as an ordered map of element names to text, and serializes it as
     * the children of Head. It is an inner class, so each instance belongs to the builder that
     * created it.
     */
    public class MessageHead {

        /**
         * LinkedHashMap keeps insertion order, so the Head children come out in the order the
         * constructor adds the keys. Keys added later by a setter go after DistrictId.
         */
        private LinkedHashMap<String, String> headFields;
        private final String protocolType = "1";

        /**
         * Fills the default header from Session.getInstance() and fixed literals. It runs once per
         * builder, when the builder's head field is initialized.
         */
        public MessageHead() {
            // The post time is taken from the clock at construction, not when toXml runs. A
            // builder kept for a while therefore sends its creation time.
            final Date currentTime = new Date(System.currentTimeMillis());
            // The pattern gives a four-digit year and a 24-hour clock, formatted in the default
            // time zone and locale because none are passed to SimpleDateFormat.
            final SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String time = df.format(currentTime);
            headFields = new LinkedHashMap<String, String>();
            headFields.put("Version", Session.getInstance().getAppVersion());
            headFields.put("PostTime", time);
            // APICode starts empty and is expected to be filled through setApiCode or setMethod.
            // Putting it here fixes its position as the third Head child.
            headFields.put("APICode", "");
            headFields.put("PageNo", "0");
            // String.valueOf(10) stores the text "10".
            headFields.put("PageSize", String.valueOf(10));
            headFields.put("PageCount", "0");
            headFields.put("UseGZip", "0");
            headFields.put("RspMsg", "");
            headFields.put("RspCode", "1");
            headFields.put("RspFormat", "1");
            // Several keys are filled from Session getters whose names differ from the key: IMEI
            // from getPlatformId, MobileOSVer from getScreenParam, CityCode from getChannelType
            // and CityId from getDeviceUuid.
            headFields.put("IMEI", Session.getInstance().getPlatformId());
            headFields.put("MobileOS", "1");
            headFields.put("MobileOSVer", Session.getInstance().getScreenParam());
            headFields.put("NetworkType", Session.getInstance().getNetworkType());
            headFields.put("CityCode", Session.getInstance().getChannelType());
            headFields.put("CityId", Session.getInstance().getDeviceUuid());
            // When the stored area code is null or empty, it is reloaded through
            // PrefsHelper.getToken with the application context and written back into Session. The
            // Token element then reads the refreshed value, so later builders skip the reload.
            if (Session.getInstance().getAreaCode() == null || Session.getInstance().getAreaCode().isEmpty()) {
                Session.getInstance().setAreaCode(PrefsHelper.getToken(Session.getInstance().getApplicationContext()));
            }
            headFields.put("Token", Session.getInstance().getAreaCode());

            // DistrictId is the last default key. Any keys added afterwards by setters are written
            // after it.
            headFields.put("DistrictId", Session.getInstance().getDistributorId());
        }

        /**
         * Replacing the value of an existing LinkedHashMap key keeps that key's position. For
         * example, setting "X" makes APICode hold X while it stays the third Head child.
         */
        public void setApiCode(String value) {
            headFields.put("APICode", value);
        }

        /**
         * setMethod is an alias that stores its value under APICode.
         */
        public void setMethod(String value) {
            setApiCode(value);
        }

        /** The channel type (site key) goes in CityCode, as the constructor puts it. */
        public void setChannelType(String value) {
            setCityCode(value);
        }

        /**
         * UserId is not a default key, so the first call appends it after DistrictId and later
         * calls replace it in place. UserName behaves the same way.
         */
        public void setUserId(String value) {
            headFields.put("UserId", value);
        }

        public void setUserName(String value) {
            headFields.put("UserName", value);
        }

        /**
         * CityCode already exists from the constructor, so this call overwrites the channel-type
         * value while keeping the key's position.
         */
        public void setCityCode(String value) {
            headFields.put("CityCode", value);
        }

        /**
         * Writes a Head element with one child per map key, iterating keySet in insertion order
         * and using each key as the tag name and its value as the text. The keys therefore must be
         * valid XML names.
         */
        public void writeTo(XmlSerializer serializer) throws IOException {
            serializer.startTag("", "Head");
            for (String key : headFields.keySet()) {
                serializer.startTag("", key);
                serializer.text(headFields.get(key));
                serializer.endTag("", key);
            }

            serializer.endTag("", "Head");
        }
    }
}
