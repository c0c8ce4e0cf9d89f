package storeserver;

import static storeserver.StoreServer.arr;
import static storeserver.StoreServer.list;
import static storeserver.StoreServer.merge;
import static storeserver.StoreServer.money;
import static storeserver.StoreServer.now;
import static storeserver.StoreServer.o;
import static storeserver.StoreServer.page;

import com.yglibary.util.CryptoUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Req;
import storeserver.Shop.Totals;

/**
 * The store server's orders: settlement and cashier, order submit, payment, order lists and details, tracking,
 * editing, cancel and refund, greeting cards and reviews. Order states: "1" awaiting payment, "2" awaiting
 * receipt (paid, or cash on delivery), "32" cancelled.
 */
final class Orders {

    static final String PREPAID = "79D283C3-9539-48FA-BEE8-8B4D728FB5CF";
    /** The delivery's review line: the CommodityId the app's ResponseParser and CommentListAdapter know it by. */
    private static final String DELIVERY_VOTE = "AAAF9401-E404-4144-BCAD-26AE748D508B";

    private final StoreServer s;
    private int serial;

    Orders(StoreServer s) {
        this.s = s;
        s.on("v3.order.beforeSubmit", r -> {
            JSONObject info = info(r);
            boolean submit = "1".equals(r.s("IsClickSettle"));
            if (info.getJSONArray("Commoditys").length() == 0) {
                throw new Fail("206", "请先选择商品", info);
            }
            String lacking = shortOf(s.shop.posted(r.body, true));
            if (!lacking.isEmpty()) {
                throw new Fail(submit ? "206" : "203", lacking + "库存不足，请返回购物车修改", info);
            }
            if (submit && !info.has("ConsigneeInfo")) {
                throw new Fail("0", "请填写收货地址", info);
            }
            JSONObject c = r.body.optJSONObject("Coupon");
            if (submit && c != null && !c.optString("CouponCode").isEmpty() && !info.has("Coupon")) {
                throw new Fail("402", "所选优惠券不满足使用条件，已为您取消", info);
            }
            return info;
        });
        s.on("v4.cash.refresh", this::info);
        s.on("v3.order.checkaddress", r -> {
            JSONObject a = s.accounts.address(r.user(), r.body.optJSONObject("ConsigneeInfo") == null ? ""
                    : r.body.getJSONObject("ConsigneeInfo").optString("ConsigneeId"));
            if (a == null || s.accounts.city(a.optString("AreaId"), "") == null) {
                throw new Fail("0", "该地址不在配送范围内");
            }
            return null;
        });
        s.on("v3.order.checkpayment", r -> {
            JSONObject info = info(r);
            boolean prepaid = list(r.body.optJSONArray("Payments")).toString().contains(PREPAID);
            if (prepaid && !"1".equals(r.s("IsMultiPayment")) && r.user.optDouble("Balance") < info.optDouble("BeforeUseUbPayAmount")) {
                throw new Fail("0", "预存款余额不足");
            }
            return null;
        });
        s.on("order.payways.get", r -> o("PayGroups", s.data.getJSONArray("PayGroups")));
        s.on("v3.order.add", this::add);

        s.on("order.pay.get", r -> {
            JSONObject order = order(r);
            String id = order.optString("PaymentId");
            String method = payWay(id).optString("PayMethod", id.startsWith("A5E1FA5C") ? "YPWeiXin" : "YPAlipay");
            String payData = "out_trade_no=\"" + order.optString("SerialNumber") + "\"&subject=\"商城订单\"&total_fee=\""
                    + money(due(order)) + "\"";
            return o("OrderId", order.optString("OrderId"), "SerialNumber", order.optString("SerialNumber"), "PayAmount",
                    due(order), "PaymentName", order.optString("PaymentName"), "PaymentId", id, "DeliveryDate",
                    order.optString("DeliveryDateText"), "WaitForOnlinePay", waiting(order), "OrderState",
                    order.optString("State"), "PayWay", id.isEmpty() ? "1" : payWay(id).optString("PayWay", "0"), "PayMethod", method, "PayUrl",
                    s.base + "/pay/" + order.optString("OrderId"), "ReturnUrl", s.url("paid"), "PayData", payData,
                    "PaySign", CryptoUtils2.sign(payData), "PayPrepayId", "", "PayNonceStr", "", "PayTimestamp", "");
        });
        s.on("order.pay.notifysuccess", r -> {
            JSONObject order = order(r);
            if (!"1".equals(order.optString("State"))) {
                throw new Fail("0", "订单无需支付");
            }
            pay(order, r.s("PaymentId"));
            return null;
        });

        s.on("v4.order.list.get", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject order : s.orders) {
                String kind = r.s("OrderKind");
                // OrderListActivity's pages send 0, 4 (awaiting payment) and 5 (awaiting receipt).
                boolean match = kind.isEmpty() || "0".equals(kind) || ("1".equals(kind) || "4".equals(kind) ? "1" : "2").equals(order.optString("State"));
                if (order.optString("UserId").equals(r.user().optString("UserId")) && match) {
                    mine.add(0, listItem(order));
                }
            }
            return o("BoxInfo", o("IsShowBoxUrl", "0", "BoxTag", "", "BoxUrl", s.url("box")), "Orders", page(r, mine));
        });
        s.on("v4.order.get", r -> detail(order(r)));
        // The edit form maps DeliveryDate to a DeliveryDateList Text, so it gets the slot's Value here; after a
        // district change (IsReloadAddress "1") the order is shown as it would be at the posted district.
        s.on("v3.order.beforemodify", r -> {
            JSONObject order = new JSONObject(order(r).toString());
            if ("1".equals(r.s("IsReloadAddress"))) {
                consignee(order, r.body.optJSONObject("ConsigneeInfo"), "DistrictId");
            }
            return detail(order).put("DeliveryDate", order.optString("DeliveryDate"));
        });
        s.on("v3.order.modify", r -> {
            JSONObject order = order(r);
            if (!"1".equals(canModify(order))) {
                throw new Fail("0", "订单当前不可修改");
            }
            String date = r.s("DeliveryDate");
            if (!date.isEmpty() && !date.equals(order.optString("DeliveryDate")) && !dates().toString().contains("\"Value\":\"" + date + '"')) {
                throw new Fail("0", "所选配送日期不可用");
            }
            consignee(order, r.body.optJSONObject("ConsigneeInfo"), "Consignee", "ConsigneeMobile", "ConsigneeAddress",
                    "ConsigneeType", "DistrictId");
            for (String k : new String[] {"DeliveryDate", "WebRemark"}) {
                order.put(k, r.body.has(k) ? r.s(k) : order.optString(k));
            }
            order.put("DeliveryDateText", dateText(order.optString("DeliveryDate")));
            track(order, "订单信息已修改");
            return null;
        });
        s.on("order.cancel", r -> {
            JSONObject order = order(r);
            if (paid(order) > 0 || !"1".equals(canCancel(order))) {
                throw new Fail("0", paid(order) > 0 ? "订单已支付，请申请退款" : "订单当前不可取消");
            }
            cancel(order, "订单已取消");
            if ("1".equals(r.s("Rebuy"))) {
                JSONArray cart = r.user.getJSONArray("Cart");
                for (JSONObject l : list(order.getJSONArray("Lines"))) {
                    int i = Accounts.indexOf(cart, "CommodityId", l.optString("CommodityId"));
                    if (i >= 0) {
                        cart.remove(i);
                    }
                    cart.put(o("CommodityId", l.optString("CommodityId"), "CommodityAmount", l.optInt("CommodityAmount"), "Selected", "1"));
                }
            }
            return null;
        });
        s.on("order.track.get", r -> {
            JSONObject order = order(r);
            List<JSONObject> records = list(order.getJSONArray("Track"));
            Collections.reverse(records);
            return o("SerialNumber", order.optString("SerialNumber"), "DeliveryDate", order.optString("DeliveryDateText"),
                    "LogisticsName", "商城配送", "DeliveryManMobile", s.config.optString("ServiceNumber"), "Records", arr(records));
        });
        s.on("v4.order.refund.beforecreate", r -> {
            JSONObject order = refundable(order(r));
            double balance = order.optDouble("BalancePaid");
            double online = order.optDouble("OnlinePaid");
            return merge(head(order), o("DiscountAmount", order.optDouble("PromotionAmount") + order.optDouble("CouponAmount"),
                    "OrderSourceText", "APP", "RefundReason", s.data.getJSONArray("RefundReasons"), "RefundTotalAmount", balance + online,
                    "BalanceRefund", o("IsHasBalanceRefund", balance > 0 ? "1" : "0", "RefundAmount", balance, "RefundTypeName",
                            "退回预存款", "RefundTypeText", "即时到账"),
                    "OnLinePayRefund", o("IsHasOnLineRefund", online > 0 ? "1" : "0", "OnLinePayText", "在线支付部分",
                            "OnLinePayRefundAmount", online, "RefundOption", arr(List.of(
                                    o("RefundType", "1", "RefundTypeName", "原路退回", "RefundTypeText", "1-7个工作日到账", "IsRecommend", "0"),
                                    o("RefundType", "2", "RefundTypeName", "退回预存款", "RefundTypeText", "即时到账", "IsRecommend", "1"))),
                            "DefaultRefundType", "2")));
        });
        s.on("v4.order.refund.create", r -> {
            JSONObject order = refundable(order(r));
            if (r.s("Reason").isEmpty()) {
                throw new Fail("0", "请选择退款原因");
            }
            boolean toBalance = !"1".equals(r.s("RefundType"));
            double balance = order.optDouble("BalancePaid");
            double online = order.optDouble("OnlinePaid");
            r.user.put("Balance", r.user.optDouble("Balance") + balance + (toBalance ? online : 0));
            order.put("Refund", o("RefundNumber", "T" + order.optString("SerialNumber"), "ApplyDate", now(), "Reason",
                    r.s("Reason"), "RefundType", toBalance ? "2" : "1", "BalanceAmount", balance, "OnlineAmount", online,
                    "State", toBalance || online <= 0 ? "2" : "1"));
            cancel(order, "退款成功，¥" + money(balance + online) + " 已退回");
            return refund(order);
        });
        s.on("v4.order.refund.get", r -> {
            JSONObject order = order(r);
            if (!order.has("Refund")) {
                throw new Fail("0", "该订单没有退款");
            }
            return refund(order);
        });
        s.on("v4.order.checkordercangetcard", r -> {
            JSONObject order = order(r);
            boolean can = !order.has("Card") && !"32".equals(order.optString("State"))
                    && order.optDouble("TotalPrice") >= s.config.optDouble("CardOrderMin");
            return o("IsCanGetOrderCard", can ? "1" : "0", "CardImgUrl", s.img("card-offer"));
        });
        s.on("v4.order.addordercardinfo", r -> {
            JSONObject order = order(r);
            if (r.s("RecipientName").isEmpty() || r.s("Giver").isEmpty()) {
                throw new Fail("0", "请填写收礼人和赠送人");
            }
            order.put("Card", o("OrderCardInfoId", "K" + order.optString("SerialNumber"), "OrderId", order.optString("OrderId"),
                    "Giver", r.s("Giver"), "RecipientName", r.s("RecipientName"), "Wishes", r.s("Wishes"), "IsNeedCard",
                    r.s("IsNeedCard").isEmpty() ? "1" : r.s("IsNeedCard"), "Type", r.body.optInt("Type", 1)));
            order.put("IsDisplyPrice", r.s("IsDisplyPrice").isEmpty() ? "1" : r.s("IsDisplyPrice"));
            return null;
        });
        s.on("v3.order.getordercardsetting", r -> o("OrderCardSettings", s.data.getJSONArray("OrderCardSettings")));

        s.on("order.votelist.get", r -> {
            JSONObject order = order(r);
            JSONArray votes = new JSONArray();
            for (JSONObject l : list(order.getJSONArray("Lines"))) {
                votes.put(vote(order, l));
            }
            return o("SendUbText", "评价送友币", "SendUbUrl", s.url("ub"), "UploadFileUrl", s.base + "/upload/vote",
                    "DeliveryEvaluate", order.optString("DeliveryEvaluate", "0"), "Votes", votes, "DeliveryVote",
                    order.getJSONObject("Votes").has(DELIVERY_VOTE) ? null : vote(order, o("CommodityId", DELIVERY_VOTE,
                            "CommodityName", "配送服务", "CommodityAmount", 1, "CommodityPrice", "0", "SmallPic", s.img("delivery"))));
        });
        s.on("v3.commodity.vote.add", r -> {
            JSONObject order = order(r);
            String id = r.s("CommodityId");
            boolean inOrder = DELIVERY_VOTE.equals(id) || order.getJSONArray("Lines").toString().contains('"' + id + '"');
            if (!"1".equals(isShowVote(order)) || !inOrder || order.getJSONObject("Votes").has(id)) {
                throw new Fail("0", "该商品不可评价或已评价");
            }
            int stars = r.body.optInt(DELIVERY_VOTE.equals(id) ? "DeliveryEvaluate" : "ProductEvaluate");
            if (stars < 1 || stars > 5) {
                throw new Fail("0", DELIVERY_VOTE.equals(id) ? "请为配送服务打分" : "请为商品打分");
            }
            JSONArray pics = new JSONArray();
            for (JSONObject p : list(r.body.optJSONArray("Pictures"))) {
                pics.put(p.optString("PictureUrl"));
            }
            JSONObject vote = o("CommodityId", id, "OrderId", order.optString("OrderId"), "UserName",
                    r.user.optString("Mobile").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"), "ProductEvaluate",
                    r.body.optInt("ProductEvaluate"), "CommentContent", r.s("CommentContent"), "ReplyComment", "",
                    "CreateTime", now(), "Pictures", pics);
            order.getJSONObject("Votes").put(id, vote);
            if (DELIVERY_VOTE.equals(id)) {
                order.put("DeliveryEvaluate", stars);
            } else {
                s.shop.votes.add(vote);
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- settlement

    /** Prices the posted order info and returns it with every field the app's parser and EOrderInfo read. */
    private JSONObject info(Req r) throws Exception {
        JSONObject u = r.user();
        JSONObject p = r.body;
        List<JSONObject> lines = s.shop.lines(s.shop.posted(p, true));
        JSONObject posted = p.optJSONObject("Coupon") == null ? new JSONObject() : p.getJSONObject("Coupon");
        String code = "1".equals(p.optString("IsNotUserCoupon")) ? "" : posted.optString("CouponCode");
        Totals t = s.shop.price(u, lines, code);
        JSONArray swaps = s.shop.swaps(t.total(), p, new JSONArray());
        double swapSum = Shop.sum(swaps);
        double payable = t.pay() + swapSum;
        JSONObject pre = p.optJSONObject("PrepaidDeposit");
        boolean usePre = pre != null && "1".equals(pre.optString("IsUsePrepaidDeposit"));
        double balance = u.optDouble("Balance");
        double fromBalance = usePre ? Math.min(balance, payable) : 0;
        JSONArray rows = new JSONArray();
        int count = 0;
        for (JSONObject l : lines) {
            rows.put(s.shop.line(s.goods.get(l.optString("CommodityId")), l.optInt("CommodityAmount"), "1"));
            count += l.optInt("CommodityAmount");
        }
        // The gift of each gift (满赠) rule whose goods here reach its threshold, at no charge.
        JSONArray gifts = new JSONArray();
        for (JSONObject rule : list(s.data.getJSONArray("Promotions"))) {
            double sum = 0;
            for (JSONObject l : lines) {
                JSONObject g = s.goods.get(l.optString("CommodityId"));
                sum += s.shop.giftRule(g) == rule ? l.optInt("CommodityAmount") * g.optDouble("Price") : 0;
            }
            JSONObject gift = s.goods.get(rule.optString("Gift"));
            if (sum > 0 && sum >= rule.optDouble("Threshold") && gift.optInt("Stock") > 0) {
                gifts.put(merge(s.shop.line(gift, 1, "1"), o("CommodityPrice", 0.0, "Price", 0.0, "IsGiftCommodity", "1",
                        "GiftRuleId", rule.optString("RuleId"))));
            }
        }
        JSONArray dates = dates();
        boolean chosen = dates.toString().contains('"' + p.optString("DeliveryDate") + '"') && !p.optString("DeliveryDate").isEmpty();
        String date = chosen ? p.optString("DeliveryDate") : "";
        JSONArray payments = new JSONArray();
        String online = s.data.getJSONArray("PayGroups").getJSONObject(1).getJSONArray("PayWays").getJSONObject(0).getString("PaymentId");
        for (JSONObject pay : list(p.optJSONArray("Payments")).isEmpty() ? List.of(o("PaymentId", online)) : list(p.optJSONArray("Payments"))) {
            payments.put(o("PaymentId", pay.optString("PaymentId"), "PaymentPrice", money(payable - fromBalance),
                    "CardCode", pay.optString("CardCode"), "PaymentName", payName(pay.optString("PaymentId")),
                    "DiscountId", pay.optString("DiscountId")));
        }
        JSONObject coupon = t.couponRow() == null ? null : t.couponRow().put("IsUserSelectd", "1");
        JSONObject ext = s.shop.extension(t.gap());
        JSONObject invoice = merge(o("InvoiceType", "0", "InvoiceTitle", "", "TaxerNum", "", "InvoiceContent", "",
                "MobilePhone", "", "IsUserChoose", "0"), p.optJSONObject("Invoice") == null ? new JSONObject() : p.getJSONObject("Invoice"));
        JSONObject card = p.optJSONObject("OrderCardInfo");
        if (card != null) {
            card.put("Type", card.optInt("Type"));
        }
        String couponText = coupon == null ? "" : coupon.optString("CouponName");
        return o("OrderId", p.optString("OrderId"), "TotalPrice", t.total() + swapSum, "PromotionAmount", t.promo(),
                "WholePromotionAmount", 0.0, "CouponAmount", t.coupon(), "DiscountAmount", t.promo() + t.coupon(),
                "Discount", t.promo() + t.coupon(), "Freight", t.freight(), "FreightTip",
                t.freight() > 0 ? "满" + s.config.optString("FreeFreight") + "元免运费" : "已免运费", "PayAmount",
                payable - fromBalance, "BeforeUseUbPayAmount", payable, "OrderCommodityTotalCount", count,
                "Commoditys", rows, "Gifts", gifts, "PromotionCommoditys", swaps, "GiftRules",
                new JSONArray(), "promotionGroups", new JSONArray(), "MemberGroups", new JSONArray(), "CouponCommoditys",
                new JSONArray(), "Coupon", coupon, "CouponList", new JSONArray(), "SelectedCouponText", couponText,
                "WillCanUseCouponCount", s.shop.coupons(u, "100").size(), "IsNotUserCoupon", p.optString("IsNotUserCoupon", "0"),
                "CouponValidate", posted.optString("CouponCode").isEmpty() ? null : o("IsCanUse", coupon != null ? "1" : "0",
                        "TipText", coupon != null ? "已使用@" : "该优惠券不满足使用条件", "TipValue", couponText),
                "ConsigneeInfo", consignee(s.accounts.address(u, p.optJSONObject("ConsigneeInfo") == null ? ""
                        : p.getJSONObject("ConsigneeInfo").optString("ConsigneeId")), u),
                "DeliveryDateList", dates, "DeliveryDate", date, "DeliveryDateText", chosen ? dateText(date.substring(0, 10)) : "",
                "Cycle", chosen ? "1" : "0", "CycleText", chosen ? date.substring(date.indexOf(' ') + 1) : "请选择配送时间", "IsRTC", "0", "IsOpenGoldMember", "0", "OrderSource", "72",
                "PostBackId", "", "Digest", "", "FriendlyState", "0", "FriendlyTips", "", "IsDisplyPrice",
                p.optString("IsDisplyPrice", "1"), "OrderCardInfo", card, "WebRemark", p.optString("WebRemark"),
                "Invoice", invoice, "InvoiceConfig", o("IsCanEleInvoice", "1", "IsCommonInvoice", "1", "IsSupportTax", "0",
                        "TaxRemark", ""), "IsCanInvoice", "1", "InvoiceText", "0".equals(invoice.optString("InvoiceType"))
                        ? "不开发票" : "电子发票", "UBDeduction", o("IsCanUseUB", "0", "UBAmount", "0.00", "UBText", "",
                        "IsUse", "0", "IsSupportUbDeduction", "0", "UBRemark", ""),
                "Acct", s.shop.acct(u), "Extension", ext, "extion", ext, "Payments", payments, "PayGroups",
                s.data.getJSONArray("PayGroups"), "PrepaidDeposit", o("IsUsePrepaidDeposit", usePre ? "1" : "0",
                        "IsCanUsePrepaidDeposit", balance > 0 ? "1" : "0", "PrepaidDepositTip", ""),
                "IsMultiPayment", usePre && balance < payable ? "1" : "0", "IsSelectedOfflinePay",
                p.optString("IsSelectedOfflinePay", "0"), "PaymentText", payments.getJSONObject(payments.length() - 1).optString("PaymentName"), "PaymentPromotionText", "",
                "OnlinePayDiscountAmount", "0.00", "OnlinePayDiscountText", "", "OnlinePayNoDiscountNote", "",
                "IsClickSettle", p.optString("IsClickSettle"), "IsReloadAddress", "0");
    }

    /** Makes the order from the posted order info: balance taken (pay password checked) or payment awaited. */
    private JSONObject add(Req r) throws Exception {
        JSONObject u = r.user();
        JSONObject info = info(r);
        if (info.getJSONArray("Commoditys").length() == 0 || !info.has("ConsigneeInfo")) {
            throw new Fail("0", info.has("ConsigneeInfo") ? "请先选择商品" : "请填写收货地址");
        }
        String lacking = shortOf(s.shop.posted(r.body, true));
        if (!lacking.isEmpty()) {
            throw new Fail("0", lacking + "库存不足");
        }
        double pay = info.optDouble("BeforeUseUbPayAmount");
        boolean prepaid = "1".equals(info.getJSONObject("PrepaidDeposit").optString("IsUsePrepaidDeposit"));
        if (prepaid) {
            String pwd = u.optString("PayPwd");
            int tries = s.config.optInt("PayPwdTries");
            if (pwd.isEmpty()) {
                throw new Fail("0", "请先设置支付密码");
            } else if (u.optInt("PayPwdErrors") >= tries) {
                throw new Fail("506", "支付密码已锁定，请重置");
            } else if (!CryptoUtils2.sign(pwd).equals(r.s("PayPwd")) && !pwd.equals(r.dec("PayPwd"))) {
                u.put("PayPwdErrors", u.optInt("PayPwdErrors") + 1);
                if (u.optInt("PayPwdErrors") >= tries) {
                    throw new Fail("506", "支付密码已锁定，请重置");
                }
                throw new Fail("507", "支付密码错误，您还可以输入" + (tries - u.optInt("PayPwdErrors")) + "次");
            }
            u.put("PayPwdErrors", 0);
        }
        double fromBalance = prepaid ? Math.min(u.optDouble("Balance"), pay) : 0;
        String online = "";
        boolean offline = false;
        for (JSONObject p : list(info.getJSONArray("Payments"))) {
            offline |= "3".equals(payWay(p.optString("PaymentId")).optString("PaymentGroup"));
            online = "2".equals(payWay(p.optString("PaymentId")).optString("PaymentGroup")) ? p.optString("PaymentId") : online;
        }
        u.put("Balance", u.optDouble("Balance") - fromBalance);
        JSONArray lines = new JSONArray();
        JSONArray cart = u.getJSONArray("Cart");
        List<JSONObject> ordered = list(info.getJSONArray("Commoditys"));
        ordered.addAll(list(info.getJSONArray("PromotionCommoditys")));
        ordered.addAll(list(info.getJSONArray("Gifts")));
        for (JSONObject l : ordered) {
            JSONObject g = s.goods.get(l.optString("CommodityId"));
            g.put("Stock", g.optInt("Stock") - l.optInt("CommodityAmount"));
            g.put("Sales", g.optInt("Sales") + l.optInt("CommodityAmount"));
            int i = Accounts.indexOf(cart, "CommodityId", l.optString("CommodityId"));
            if (i >= 0 && !l.has("PromotionId") && !"1".equals(l.optString("IsGiftCommodity"))) {
                cart.remove(i);
            }
            lines.put(o("CommodityId", l.optString("CommodityId"), "CommodityName", l.optString("CommodityName"),
                    "CommodityPrice", l.optString("CommodityPrice"), "CommodityAmount", l.optString("CommodityAmount"),
                    "Spec", l.optString("Spec"), "SmallPic", l.optString("SmallPic")));
        }
        String couponId = info.optJSONObject("Coupon") == null ? "" : info.getJSONObject("Coupon").optString("CouponId");
        for (JSONObject own : list(u.getJSONArray("Coupons"))) {
            own.put("Used", own.optString("CouponId").equals(couponId) ? "1" : own.optString("Used"));
        }
        String sn = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%05d", ++serial);
        String date = "1".equals(info.optString("Cycle")) ? info.optString("DeliveryDate") : dates().getJSONObject(0).getString("Value");
        boolean paidUp = pay - fromBalance < 0.005;
        JSONObject order = o("OrderId", UUID.randomUUID().toString().toUpperCase(Locale.ROOT), "SerialNumber", sn,
                "UserId", u.optString("UserId"), "CreateTime", now(), "PayTime", paidUp ? now() : "", "State",
                paidUp || offline ? "2" : "1", "Lines", lines, "TotalPrice", info.optString("TotalPrice"),
                "PromotionAmount", info.optString("PromotionAmount"), "CouponAmount", info.optString("CouponAmount"),
                "CouponId", couponId, "Freight", info.optString("Freight"), "PayAmount", pay, "BalancePaid", fromBalance, "OnlinePaid", 0.0,
                "PaymentId", online, "PaymentName", offline ? "货到付款" : paidUp ? "预存款支付" : online.isEmpty() ? "在线支付" : payName(online),
                "Offline", offline && !paidUp ? "1" : "0", "Consignee", info.getJSONObject("ConsigneeInfo"),
                "DeliveryDate", date, "DeliveryDateText", dateText(date),
                "WebRemark", info.optString("WebRemark"), "Invoice", info.getJSONObject("Invoice"), "IsDisplyPrice",
                info.optString("IsDisplyPrice"), "Votes", new JSONObject(), "Track", new JSONArray());
        s.orders.add(order);
        track(order, "订单已提交" + (fromBalance > 0 ? "，预存款支付 ¥" + money(fromBalance) : ""));
        s.accounts.message(u, "3", "订单提交成功", "订单 " + sn + " 已提交，" + text(order), "");
        return o("OrderId", order.optString("OrderId"), "SerialNumber", sn, "PayAmount", due(order), "WaitForOnlinePay", waiting(order));
    }

    /** The names of the posted goods that stock can't cover, or "". */
    private String shortOf(JSONArray posted) {
        StringBuilder names = new StringBuilder();
        for (JSONObject l : s.shop.lines(posted)) {
            JSONObject g = s.goods.get(l.optString("CommodityId"));
            if (l.optInt("CommodityAmount") > g.optInt("Stock")) {
                names.append(names.length() > 0 ? "、" : "").append(g.optString("CommodityName"));
            }
        }
        return names.toString();
    }

    /** Delivery slots for the next days: Value "yyyy-MM-dd HH:mm-HH:mm", Text "MM月dd日 周X HH:mm-HH:mm". */
    private JSONArray dates() throws JSONException {
        JSONArray out = new JSONArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < s.config.optInt("DeliveryDays"); i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            String d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
            for (int k = 0; k < s.config.getJSONArray("DeliverySlots").length(); k++) {
                String value = d + " " + s.config.getJSONArray("DeliverySlots").getString(k);
                out.put(o("Value", value, "Text", dateText(value)));
            }
        }
        return out;
    }

    private static String dateText(String value) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value);
            return new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA).format(d) + value.substring(Math.min(10, value.length()));
        } catch (java.text.ParseException e) {
            return value;
        }
    }

    private JSONObject payWay(String id) throws JSONException {
        for (JSONObject g : list(s.data.getJSONArray("PayGroups"))) {
            for (JSONObject w : list(g.getJSONArray("PayWays"))) {
                if (w.optString("PaymentId").equalsIgnoreCase(id)) {
                    return w;
                }
            }
        }
        return new JSONObject();
    }

    private String payName(String id) throws JSONException {
        return payWay(id).optString("PaymentName");
    }

    /** An address as the order info's ConsigneeInfo (the app's parser and EAddressMod); the default if none chosen. */
    private JSONObject consignee(JSONObject a, JSONObject u) throws JSONException {
        JSONArray all = u.getJSONArray("Addresses");
        a = a != null ? a : Accounts.indexOf(all, "IsDefault", "1") >= 0 ? all.getJSONObject(Accounts.indexOf(all, "IsDefault", "1")) : null;
        return a == null ? null : merge(new JSONObject(a.toString()), o("Consignee", a.optString("ConsigneeName"),
                "CityId", a.optString("AreaId"), "City", a.optString("AreaName"), "RegionId", a.optString("DistrictId"),
                "Region", a.optString("DistrictName"), "Province", a.optString("ProvinceName"), "provinceId",
                a.optString("ProvinceId"), "Telephone", a.optString("ConsigneeTel")));
    }

    // ---------------------------------------------------------------- orders

    /** The request's order (Body OrderId) if it is the user's. */
    private JSONObject order(Req r) throws Fail {
        for (JSONObject order : s.orders) {
            if (order.optString("OrderId").equals(r.s("OrderId")) && order.optString("UserId").equals(r.user().optString("UserId"))) {
                return order;
            }
        }
        throw new Fail("0", "订单不存在");
    }

    static double paid(JSONObject order) {
        return order.optDouble("BalancePaid") + order.optDouble("OnlinePaid");
    }

    /** What is left to pay (online, or on delivery); 0 once paid or cancelled. */
    static double due(JSONObject order) {
        return "32".equals(order.optString("State")) ? 0 : order.optDouble("PayAmount") - paid(order);
    }

    /** Pays what is left of an order online. */
    static void pay(JSONObject order, String paymentId) throws JSONException {
        order.put("OnlinePaid", money(order.optDouble("OnlinePaid") + due(order)));
        merge(order, o("State", "2", "PayTime", now(), "PaymentId", paymentId.isEmpty() ? order.optString("PaymentId") : paymentId));
        track(order, "订单已支付");
    }

    /**
     * Puts the posted ConsigneeInfo fields (the edit form's: its FullAddress is only the street) on the order's
     * consignee, then its district name and full address.
     */
    private void consignee(JSONObject order, JSONObject posted, String... keys) throws JSONException {
        JSONObject c = order.getJSONObject("Consignee");
        for (String k : posted == null ? new String[0] : keys) {
            String key = "Consignee".equals(k) ? "ConsigneeName" : k;
            c.put(key, posted.optString(k).isEmpty() ? c.optString(key) : posted.optString(k));
        }
        JSONObject city = s.accounts.city(c.optString("AreaId"), "");
        for (JSONObject d : list(city == null ? null : city.getJSONArray("Districts"))) {
            c.put("DistrictName", d.optString("Id").equals(c.optString("DistrictId")) ? d.optString("Name") : c.optString("DistrictName"));
        }
        String province = c.optString("ProvinceName");
        c.put("FullAddress", province + (province.equals(c.optString("AreaName")) ? "" : c.optString("AreaName"))
                + c.optString("DistrictName") + c.optString("ConsigneeAddress"));
    }

    private void cancel(JSONObject order, String why) throws JSONException {
        order.put("State", "32");
        for (JSONObject l : list(order.getJSONArray("Lines"))) {
            JSONObject g = s.goods.get(l.optString("CommodityId"));
            g.put("Stock", g.optInt("Stock") + l.optInt("CommodityAmount"));
        }
        JSONObject u = s.accounts.who(o("UserId", order.optString("UserId")));
        for (JSONObject own : list(u.getJSONArray("Coupons"))) {
            own.put("Used", own.optString("CouponId").equals(order.optString("CouponId")) ? "0" : own.optString("Used"));
        }
        track(order, why);
        s.accounts.message(u, "3", "订单已取消", "订单 " + order.optString("SerialNumber") + " " + why, "");
    }

    private JSONObject refundable(JSONObject order) throws Fail {
        if (paid(order) <= 0 || "32".equals(order.optString("State"))) {
            throw new Fail("0", "该订单无需退款");
        }
        return order;
    }

    private static void track(JSONObject order, String info) throws JSONException {
        order.getJSONArray("Track").put(o("Time", now(), "Info", info));
    }

    private static String text(JSONObject order) {
        String st = order.optString("State");
        return "1".equals(st) ? "待付款" : "2".equals(st) ? ("1".equals(order.optString("Offline")) ? "待收货（货到付款）" : "待收货") : "已取消";
    }

    private static String waiting(JSONObject order) {
        return "1".equals(order.optString("State")) ? "1" : "0";
    }

    private static String canCancel(JSONObject order) {
        return "1".equals(order.optString("State")) || "2".equals(order.optString("State")) ? "1" : "0";
    }

    private static String canModify(JSONObject order) {
        return canCancel(order);
    }

    private static String isShowVote(JSONObject order) {
        return "2".equals(order.optString("State")) ? "1" : "0";
    }

    private static String voteState(JSONObject order) throws JSONException {
        int lines = order.getJSONObject("Votes").length() - (order.getJSONObject("Votes").has(DELIVERY_VOTE) ? 1 : 0);
        return lines >= order.getJSONArray("Lines").length() ? "2" : "1";
    }

    private JSONObject refundInfo(JSONObject order) {
        JSONObject f = order.optJSONObject("Refund");
        // State "1": the online part is on its way back by the original route; "2": all refunded.
        return o("IsHasRefund", f != null ? "1" : "0", "RefundNumber", f != null ? f.optString("RefundNumber") : "",
                "RefundState", f != null ? f.optString("State") : "", "RefundStateText", f == null ? "" : stateText(f));
    }

    /** The fields an order's list row, refund page and detail share. */
    private JSONObject head(JSONObject order) throws JSONException {
        JSONObject u = s.accounts.who(o("UserId", order.optString("UserId")));
        return o("OrderId", order.optString("OrderId"), "OrderCode", order.optString("SerialNumber"), "SerialNumber",
                order.optString("SerialNumber"), "UserId", u.optString("UserId"), "UserName", u.optString("Mobile"),
                "CreateTime", order.optString("CreateTime"), "TotalPrice", order.optString("TotalPrice"), "Freight",
                order.optString("Freight"), "PayAmount", order.optString("PayAmount"), "ActuallyPayAmount", paid(order),
                "OrderState", order.optString("State"), "OrderStateText", text(order), "OrderSource", "72");
    }

    /** A list row; its CanCancel shows the list's direct cancel button, so only unpaid orders get "1". */
    private JSONObject listItem(JSONObject order) throws JSONException {
        JSONArray pictures = new JSONArray();
        JSONArray items = new JSONArray();
        for (JSONObject l : list(order.getJSONArray("Lines"))) {
            pictures.put(l.optString("SmallPic"));
            JSONObject g = s.goods.get(l.optString("CommodityId"));
            items.put(o("CommodityId", l.optString("CommodityId"), "CommodityCode", g.optString("CommodityCode"),
                    "CommodityName", l.optString("CommodityName"), "OriginalPrice", money(g.optDouble("OriginalPrice")),
                    "CommodityPrice", l.optString("CommodityPrice"), "Spec", l.optString("Spec"), "SmallPic", l.optString("SmallPic")));
        }
        JSONObject c = order.getJSONObject("Consignee");
        return merge(head(order), o("Consignee", c.optString("ConsigneeName"), "ConsigneeMobile", c.optString("ConsigneeMobile"),
                "DeliveryDate", order.optString("DeliveryDateText"), "Cycle", "1", "WaitForOnlinePay", waiting(order),
                "CanCancel", paid(order) > 0 ? "0" : waiting(order), "CanModify", canModify(order), "ShowOrderTrack", "1", "IsShowOrderVote",
                isShowVote(order), "OrderVoteState", voteState(order), "OrderVoteStateText",
                "2".equals(voteState(order)) ? "已评价" : "待评价", "QkBoxNickName", "", "RefundInfo", refundInfo(order),
                "Pictures", pictures, "Commoditys", items));
    }

    /** The order detail as the app's parser reads it (also the editable view of order.beforemodify). */
    private JSONObject detail(JSONObject order) throws JSONException {
        JSONObject c = order.getJSONObject("Consignee");
        JSONArray items = new JSONArray();
        for (JSONObject l : list(order.getJSONArray("Lines"))) {
            items.put(merge(new JSONObject(l.toString()), o("CommodityLabel", "", "IsCanReturn", "1")));
        }
        JSONArray payments = new JSONArray();
        if (order.optDouble("BalancePaid") > 0) {
            payments.put(o("PaymentType", "1", "PaymentPrice", money(order.optDouble("BalancePaid")), "PaymentId", PREPAID,
                    "PaymentName", payName(PREPAID), "CardCode", "", "DiscountId", ""));
        }
        if (!order.optString("PaymentId").isEmpty() || "1".equals(order.optString("Offline"))) {
            payments.put(o("PaymentType", "2", "PaymentPrice", money(order.optDouble("PayAmount") - order.optDouble("BalancePaid")),
                    "PaymentId", order.optString("PaymentId"), "PaymentName", order.optString("PaymentName"), "CardCode", "", "DiscountId", ""));
        }
        JSONArray track = order.getJSONArray("Track");
        JSONObject last = track.getJSONObject(track.length() - 1);
        JSONObject card = order.optJSONObject("Card");
        String cancelType = "1".equals(canCancel(order)) ? (paid(order) > 0 ? "2" : "1") : "";
        return merge(head(order), o("PayTime", order.optString("PayTime"), "DouLiDiscount", "0.00", "PromotionAmount",
                order.optString("PromotionAmount"), "WholePromotionAmount", "0.00", "CouponAmount", order.optString("CouponAmount"),
                "FreightTip", "", "CoinAmount", "0.00", "OnlinePayDiscountAmount", "0.00", "DiscountAmount",
                money(order.optDouble("PromotionAmount") + order.optDouble("CouponAmount")), "OrderTrack",
                o("EventId", String.valueOf(track.length()), "EventMsg", last.optString("Info"), "Info", last.optString("Info"),
                        "Operator", "系统", "Remark", "", "Time", last.optString("Time")),
                "IsRTC", "0", "IsOpenGoldMember", "0", "Cycle", "1", "CycleText", order.optString("DeliveryDate").replaceAll("^\\S+ ?", ""),
                "RefundInfo", refundInfo(order), "CancelType", cancelType, "DeliveryDate", order.optString("DeliveryDateText"),
                "WaitForOnlinePay", waiting(order), "CanCancel", canCancel(order), "CanModify", canModify(order),
                "CanRebuy", "1", "OrderVoteState", voteState(order), "IsShowOrderVote", isShowVote(order),
                "OrderVoteStateText", "2".equals(voteState(order)) ? "已评价" : "待评价", "IsSupportOrderCard", card == null ? "1" : "0",
                "ShowTrack", "1", "IsCanReturn", "2".equals(order.optString("State")) ? "1" : "0", "WebRemark",
                order.optString("WebRemark"), "ConsigneeInfo", merge(new JSONObject(c.toString()), o("Consignee",
                        c.optString("ConsigneeName"), "CityName", c.optString("AreaName"), "CityId", c.optString("AreaId"),
                        "provinceId", c.optString("ProvinceId"), "IsNorteRixLogistics", "1")),
                "Commoditys", items, "Payments", payments, "DeliveryDateList", dates(), "Invoice",
                merge(new JSONObject(order.getJSONObject("Invoice").toString()), o("Delivery", "0", "DeliveryText", "",
                        "EleInvoiceUrl", "")), "IsDisplyPrice", order.optString("IsDisplyPrice", "1"), "OrderCardInfo", card,
                "OrderBackInfo", o("IsHasBackOrder", "0", "ShowText", "", "BackOrderId", "")));
    }

    private JSONObject refund(JSONObject order) throws JSONException {
        JSONObject f = order.getJSONObject("Refund");
        boolean toBalance = "2".equals(f.optString("RefundType"));
        double balance = f.optDouble("BalanceAmount");
        double online = f.optDouble("OnlineAmount");
        JSONObject h = head(order);
        return o("OrderId", h.optString("OrderId"), "OrderCode", h.optString("OrderCode"), "SerialNumber",
                h.optString("SerialNumber"), "UserId", h.optString("UserId"), "UserName", h.optString("UserName"),
                "RefundState", f.optString("State"), "RefundStateText", stateText(f), "RefundResultTitle", stateText(f), "RefundResultTips",
                "退款 ¥" + money(balance + online) + (toBalance ? " 已退回预存款" : "，在线支付部分将原路退回"), "RefundNumber",
                f.optString("RefundNumber"), "ApplyDate", f.optString("ApplyDate"), "RefundTypeName",
                toBalance ? "退回预存款" : "原路退回", "RefundReason", f.optString("Reason"), "RefundDetails",
                o("BalanceRefund", o("IsHasBalanceRefund", balance > 0 ? "1" : "0", "RefundAmount", balance,
                        "PaymentName", "预存款", "PaymentNameTips", "即时到账"),
                        "OnLinePayRefund", o("IsHasOnLineRefund", online > 0 ? "1" : "0", "PaymentName",
                                toBalance ? "预存款" : order.optString("PaymentName"), "OnLinePayRefundAmount", online,
                                "PaymentNameTips", toBalance ? "即时到账" : "1-7个工作日到账")),
                "IsHasQuicknessRefund", "0", "QuicknessRefundURL", "");
    }

    private static String stateText(JSONObject refund) {
        return "1".equals(refund.optString("State")) ? "退款中" : "退款成功";
    }

    /** An order line's review state, as order.votelist.get lists it. */
    private JSONObject vote(JSONObject order, JSONObject l) throws JSONException {
        JSONObject v = order.getJSONObject("Votes").optJSONObject(l.optString("CommodityId"));
        return o("CommodityId", l.optString("CommodityId"), "CommodityName", l.optString("CommodityName"), "CommodityAmount",
                l.optString("CommodityAmount"), "CommodityTotalPrice", money(l.optDouble("CommodityPrice") * l.optInt("CommodityAmount")),
                "SmallPic", l.optString("SmallPic"), "IsAlreadyComment", v != null ? "1" : "0", "ProductEvaluate",
                v != null ? v.optString("ProductEvaluate") : "0", "CommentContent", v != null ? v.optString("CommentContent") : "",
                "ReplyComment", "", "Pictures", v != null ? v.getJSONArray("Pictures") : new JSONArray(), "BigPictures",
                v != null ? v.getJSONArray("Pictures") : new JSONArray());
    }
}
