package storeserver;

import static storeserver.StoreServer.arr;
import static storeserver.StoreServer.list;
import static storeserver.StoreServer.merge;
import static storeserver.StoreServer.money;
import static storeserver.StoreServer.o;
import static storeserver.StoreServer.page;
import static storeserver.StoreServer.today;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Req;

/**
 * The store server's shop: home page and launch settings, categories, zones and brands, goods lists, search and
 * detail, reviews, cart and coupons, and the pricing (promotions, coupons, freight) that orders share.
 */
final class Shop {

    private final StoreServer s;
    /** Every category and zone, top and child, by id; a child has "Parent". */
    private final Map<String, JSONObject> cats = new LinkedHashMap<>();
    final List<JSONObject> votes;
    private int cartVersion;

    Shop(StoreServer s) throws JSONException {
        this.s = s;
        votes = list(s.data.getJSONArray("Votes"));
        for (String key : new String[] {"Categorys", "Zones"}) {
            for (JSONObject top : list(s.data.getJSONArray(key))) {
                cats.put(top.getString("CategoryId"), top);
                for (JSONObject c : list(top.getJSONArray("Childs"))) {
                    cats.put(c.getString("CategoryId"), c.put("Parent", top.getString("CategoryId")));
                }
            }
        }
        s.on("v3.app.launch", r -> {
            JSONObject u = s.accounts.byName(r.dec("UserName"));
            boolean valid = u != null && !r.dec("Password").isEmpty() && u.optString("Password").equals(r.dec("Password"));
            r.user = valid ? u : r.user;
            r.out.put("Token", r.user != null ? s.accounts.token(r.user)
                    : Long.toHexString(s.random.nextLong()) + Long.toHexString(s.random.nextLong()));
            return o("UserActionUrl", s.trackOn ? s.base + "/UserAction.aspx?os=android" : "",
                    "UserActionUploadInterval", s.trackEvery, "UserActionMaxRecords", s.trackMax).putOpt("AppVer", s.appVer);
        });
        s.on("uas.app.log.add", this::track);
        s.on("uas.app.loglist.add", this::track);
        s.on("v3.app.home.getstartscreenad", r -> o("AdStartScreen", s.data.getJSONObject("StartScreenAd")));
        s.on("app.bottomicons.get", r -> s.data.getJSONObject("BottomIcons"));
        s.on("v4.app.home.get", r -> {
            JSONObject home = new JSONObject(s.data.getJSONObject("Home").toString());
            List<JSONObject> banners = list(home.getJSONArray("Banners"));
            banners.add(home.getJSONObject("HeadBanners"));
            banners.add(home.getJSONObject("FootBanners"));
            banners.add(home.getJSONObject("PopupBanners"));
            banners.add(home.getJSONObject("BottomPicBanners"));
            banners.add(home.getJSONObject("FloatingBanners"));
            for (JSONObject b : banners) {
                b.put("Settings", merge(o("IsHideTopMargin", "0", "IsHideBottomMargin", "0", "LettersTitleColor", "#333333",
                        "NavBackgroundColor", "#ffffff", "NavBackGroundImg", s.img("nav-bg"), "NavColor", "#333333",
                        "PicWidth", "750", "PicHeight", "300", "SecondKillStatus", "", "CountdownSeconds", "",
                        "LinkType", "0", "LinkCode", "", "LinkUrl", "", "DisplayFrequency", "20", "ValidDate", ""),
                        b.optJSONObject("Settings") == null ? new JSONObject() : b.getJSONObject("Settings")));
                for (JSONObject item : list(b.optJSONArray("Items"))) {
                    JSONObject g = s.goods.get(item.optString("CommodityId"));
                    if (g != null) {
                        JSONObject j = goods(g);
                        merge(item, o("BannerId", g.optString("CommodityId"), "BannerName", j.optString("CommodityName"),
                                "LinkType", "1", "LinkCode", g.optString("CommodityId"), "LinkUrl", "", "PictureUrl",
                                j.optString("SmallPic"), "CommodityName", j.optString("CommodityName"), "CommodityPrice",
                                j.optString("CommodityPrice"), "OriginalPrice", j.optString("OriginalPrice"), "Spec",
                                j.optString("Spec"), "SubTitle", j.optString("SubTitle"), "CommodityState",
                                j.optString("State"), "CommodityTag", "", "CommodityTagPicture", "", "PicType", "0",
                                "SaleSlogan", item.optString("SaleSlogan", j.optString("SubTitle"))));
                    }
                }
            }
            boolean unread = r.user != null && r.user.getJSONArray("Messages").toString().contains("\"IsRead\":\"0\"");
            return merge(home, o("IsHaveNewMessage", unread ? "1" : "0", "IsShowMessage", "1"));
        });

        s.on("v3.category.all.get", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject top : list(s.data.getJSONArray("2".equals(r.s("CategoryType")) ? "Zones" : "Categorys"))) {
                String id = top.getString("CategoryId");
                JSONArray childs = new JSONArray();
                for (JSONObject c : list(top.getJSONArray("Childs"))) {
                    childs.put(o("CategoryId", c.getString("CategoryId"), "CategoryCode", c.optString("CategoryCode"),
                            "CategoryName", c.optString("CategoryName"), "Description",
                            c.optString("Description", c.optString("CategoryName")), "PictureUrl",
                            s.img("cat-" + c.getString("CategoryId"))));
                }
                out.add(o("CategoryId", id, "CategoryCode", top.optString("CategoryCode"), "CategoryName",
                        top.optString("CategoryName"), "Description", top.optString("Description"), "PictureUrl",
                        s.img("cat-" + id), "Icon", s.img("cat-icon-" + id), "SmallIcon", s.img("cat-small-" + id),
                        "SmallSelectedIcon", s.img("cat-on-" + id), "SmallUnSelectedIcon", s.img("cat-off-" + id),
                        "SmallPicture", s.img("cat-small-" + id), "BigPicture", s.img("cat-big-" + id), "Childs", childs));
            }
            return o("Categorys", arr(out));
        });
        s.on("commodity.web.list.get", r -> o("CategoryCommoditys", arr(groups(category(r)))));
        s.on("commodity.specialOrBrand.list.get", r -> {
            JSONObject c = category(r);
            List<JSONObject> groups;
            String title;
            if (!r.s("BrandName").isEmpty()) {
                title = r.s("BrandName");
                groups = new ArrayList<>();
                for (JSONObject top : list(s.data.getJSONArray("Categorys"))) {
                    for (JSONObject group : groups(top)) {
                        JSONArray mine = new JSONArray();
                        for (JSONObject g : list(group.getJSONArray("Commoditys"))) {
                            if (title.equals(g.optString("BrandName"))) {
                                mine.put(g);
                            }
                        }
                        if (mine.length() > 0) {
                            groups.add(group.put("Commoditys", mine));
                        }
                    }
                }
            } else if (c != null) {
                title = c.optString("CategoryName");
                groups = groups(c);
            } else {
                throw new Fail("0", "专区不存在");
            }
            String key = c == null ? r.s("BrandName") : c.optString("CategoryId");
            return o("CategoryCommoditys", arr(List.of(o("CategoryName", title, "SmallPicture", s.img("zone-small-" + key),
                    "BigPicture", s.img("zone-big-" + key), "SecondCategorys", arr(groups)))));
        });
        s.on("brand.get", r -> {
            for (JSONObject b : list(s.data.getJSONArray("Brands"))) {
                if (b.optString("BrandCode").equals(r.s("BrandCode"))) {
                    return o("BrandId", b.optString("BrandId"), "BrandName", b.optString("BrandName"), "BrandLogo",
                            s.img("brand-" + b.optString("BrandId")), "BrandText", b.optString("BrandText"), "Pictures",
                            arr(List.of(s.img("brand-pic-1-" + b.optString("BrandId")),
                                    s.img("brand-pic-2-" + b.optString("BrandId")))));
                }
            }
            throw new Fail("0", "品牌不存在");
        });
        s.on("v3.commodity.list.get", r -> {
            JSONObject c = category(r);
            String kw = r.s("Keyword").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : s.goods.values()) {
                JSONObject j = goods(g);
                String text = j.optString("CommodityName") + j.optString("SubTitle") + j.optString("CategoryName")
                        + j.optString("BrandName");
                if ((c == null || in(g, c.optString("CategoryId"))) && (kw.isEmpty() || text.contains(kw))) {
                    found.add(g);
                }
            }
            int sort = r.body.optInt("Sort", 1);
            found.sort(sort == 2 ? Comparator.comparingDouble(g -> g.optDouble("Price"))
                    : sort == 3 ? Comparator.comparingDouble(g -> -g.optDouble("Price"))
                    : sort == 5 ? Comparator.comparingInt(g -> -g.optInt("Sales"))
                    : Comparator.comparing(g -> g.optString("CommodityCode")));
            return o("Commoditys", goodsList(found, r));
        });
        s.on("commodity.hotwords.get", r -> o("HotWords", s.data.getJSONArray("HotWords")));
        s.on("v3.faqs.get", r -> o("Questions", s.data.getJSONArray("Questions")));
        s.on("v3.app.goods.fruit", r -> o("WeexBlockId", "fruit", "WeexBlockPageName", "新鲜水果", "WeexBlockVerId", "1",
                "WeexBlockJsBundleSrc", s.url("fruit"), "WeexBlockApiCode", "norterix.mapi.v3.app.goods.fruit", "WeexBlockIgnoreFlg", "1"));
        s.on("v3.commodity.recommendlist.get", r -> {
            JSONObject me = s.goods.get(r.s("CommodityId"));
            JSONObject cat = cats.get(me != null ? me.optString("CategoryId") : r.s("CategoryId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : s.goods.values()) {
                if (g != me && cat != null && in(g, cat.optString("Parent", cat.optString("CategoryId")))) {
                    out.add(g);
                }
            }
            return o("Commoditys", goodsList(out, r));
        });
        s.on("v3.commodity.guessyoulike.get", r -> o("Commoditys", popular(lines(r.body.optJSONArray("Commoditys")))));
        s.on("v4.commodity.alltobuy.get", r -> o("Commoditys", popular(List.of())));
        s.on("v3.jiascommodity.list.get", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : s.goods.values()) {
                if (g.optInt("Stock") > 0) {
                    out.add(g);
                }
            }
            double gap = r.body.optDouble("JIASMoney", 0);
            out.sort(Comparator.comparingDouble(g -> Math.abs(g.optDouble("Price") - gap)));
            return o("Commoditys", goodsList(out, r));
        });
        s.on("v3.commodity.fullget.list.get", r -> {
            JSONObject rule = rule(r.s("RuleId"));
            List<JSONObject> posted = lines(posted(r.body, false));
            JSONArray items = new JSONArray();
            double now = 0;
            for (JSONObject g : s.goods.values()) {
                boolean match = rule != null ? g.getJSONArray("Promotions").toString().contains('"' + r.s("RuleId") + '"')
                        : in(g, r.s("CategoryId"));
                if (match) {
                    int amount = 0;
                    for (JSONObject l : posted) {
                        amount += l.optString("CommodityId").equals(g.optString("CommodityId")) ? l.optInt("CommodityAmount") : 0;
                    }
                    now += amount * g.optDouble("Price");
                    items.put(line(g, amount, "1"));
                }
            }
            double total = rule != null ? rule.optDouble("Threshold") : 0;
            double less = Math.max(0, total - now);
            return o("TotalAmout", total, "NowAmout", now, "LessAmout", less, "CutAmout",
                    rule != null ? rule.optDouble("Cut") : 0.0, "YgmFullGetSaleFlag", rule != null ? rule.optString("SaleFlag") : "0",
                    "TipText", rule == null ? "以下商品可使用优惠券" : less > 0 ? "还差@元可享" + rule.optString("SaleText") : "已享" + rule.optString("SaleText"),
                    "TipValue", money(less), "Commoditys", items, "Gifts", rule == null || rule.optString("Gift").isEmpty()
                    ? new JSONArray() : new JSONArray().put(line(s.goods.get(rule.optString("Gift")), 1, "1")));
        });
        s.on("v3.commodity.get", r -> {
            JSONObject g = s.goods.get(r.s("CommodityId"));
            if (g == null) {
                throw new Fail("0", "商品不存在或已下架");
            }
            String id = g.optString("CommodityId");
            List<JSONObject> mine = votes(id, "0");
            int good = votes(id, "1").size();
            JSONArray speces = new JSONArray().put(o("Spec", g.optString("Spec"), "CommodityId", id));
            for (int i = 0; g.optJSONArray("Speces") != null && i < g.getJSONArray("Speces").length(); i++) {
                JSONObject v = s.goods.get(g.getJSONArray("Speces").getString(i));
                speces.put(o("Spec", v.optString("Spec"), "CommodityId", v.optString("CommodityId")));
            }
            return merge(goods(g), o("VoteCount", mine.size(), "GoodVoteCount", good, "VotePositiveRate",
                    rate(good, mine.size()), "CanNoReasonToReturn", "1", "DescriptionUrl", s.url("detail") + "?id=" + id,
                    "DeliveryAreas", "广州、深圳、上海、北京", "DefaultAreaText", "广州市", "CloseTimeText", "每日22:00截单",
                    "DeliveryDateText", "最快次日送达", "DeliveryTips", "满" + s.config.optString("FreeFreight") + "元免运费",
                    "PlaceOfOrigin", g.optString("Origin"), "ShareTitle", g.optString("CommodityName"), "ShareContent",
                    g.optString("SubTitle"), "SharePicture", s.img("goods-" + id), "ShareUrl", s.url("share") + "?id=" + id,
                    "Pictures", arr(List.of(s.img("goods-" + id), s.img("goods-" + id + "-2"), s.img("goods-" + id + "-3"))),
                    "Speces", speces, "Votes", arr(votes(id, "0").subList(0, Math.min(3, mine.size())))));
        });
        s.on("v3.commodity.vote.list.get", r -> {
            String id = r.s("CommodityId");
            List<JSONObject> all = votes(id, "0");
            double sum = 0;
            for (JSONObject v : all) {
                sum += v.optDouble("ProductEvaluate");
            }
            int good = votes(id, "1").size();
            return o("Score", all.isEmpty() ? "5.0" : String.format(Locale.US, "%.1f", sum / all.size()), "PositiveRate",
                    rate(good, all.size()), "VoteCount", all.size(), "GoodVoteCount", good, "NormalVoteCount",
                    votes(id, "2").size(), "BadVoteCount", votes(id, "3").size(), "Votes",
                    page(r, votes(id, r.s("VoteType").isEmpty() ? "0" : r.s("VoteType"))));
        });

        s.on("v3.cart.add", r -> {
            JSONArray cart = r.user().getJSONArray("Cart");
            for (JSONObject p : list(r.body.optJSONArray("Commoditys"))) {
                JSONObject g = s.goods.get(p.optString("CommodityId"));
                int i = Accounts.indexOf(cart, "CommodityId", p.optString("CommodityId"));
                if (g != null && i < 0) {
                    cart.put(o("CommodityId", g.optString("CommodityId"), "CommodityAmount", 0, "Selected", "1"));
                }
                if (g != null) {
                    JSONObject l = cart.getJSONObject(i < 0 ? cart.length() - 1 : i);
                    l.put("CommodityAmount", Math.min(g.optInt("MaxLimitCount"), l.optInt("CommodityAmount") + p.optInt("CommodityAmount")));
                }
            }
            return null;
        });
        s.on("v4.cart.refresh", r -> {
            List<JSONObject> cart = r.user != null ? list(r.user.getJSONArray("Cart")) : new ArrayList<>();
            for (JSONObject p : list(posted(r.body, false))) {
                JSONObject l = null;
                for (JSONObject x : cart) {
                    l = x.optString("CommodityId").equals(p.optString("CommodityId")) ? x : l;
                }
                cart.remove(l);
                if (p.optInt("Action") != 2 && p.optInt("CommodityAmount") > 0 && s.goods.containsKey(p.optString("CommodityId"))) {
                    cart.add(o("CommodityId", p.optString("CommodityId"), "CommodityAmount", p.optInt("CommodityAmount"),
                            "Selected", "0".equals(p.optString("Selected")) ? "0" : "1"));
                }
            }
            List<JSONObject> chosen = new ArrayList<>();
            JSONArray rows = new JSONArray();
            int count = 0;
            for (JSONObject l : cart) {
                JSONObject g = s.goods.get(l.optString("CommodityId"));
                int amount = Math.min(l.optInt("CommodityAmount"), g.optInt("MaxLimitCount"));
                boolean selected = "1".equals(l.optString("Selected")) && g.optInt("Stock") > 0;
                merge(l, o("CommodityAmount", amount, "Selected", selected ? "1" : "0"));
                if (selected) {
                    chosen.add(l);
                }
                count += selected ? amount : 0;
                if (giftRule(g) == null) {
                    rows.put(line(g, amount, l.optString("Selected")));
                }
            }
            // One group per gift (满赠) rule with the cart's lines of its goods; met when the chosen ones reach its threshold.
            JSONArray groups = new JSONArray();
            for (JSONObject rule : list(s.data.getJSONArray("Promotions"))) {
                JSONArray items = new JSONArray();
                double sum = 0;
                for (JSONObject l : cart) {
                    JSONObject g = s.goods.get(l.optString("CommodityId"));
                    if (giftRule(g) == rule) {
                        items.put(line(g, l.optInt("CommodityAmount"), l.optString("Selected")));
                        sum += chosen.contains(l) ? l.optInt("CommodityAmount") * g.optDouble("Price") : 0;
                    }
                }
                double less = Math.max(0, rule.optDouble("Threshold") - sum);
                JSONObject gift = s.goods.get(rule.optString("Gift"));
                if (items.length() > 0) {
                    groups.put(o("GroupType", "500", "PromotionId", rule.optString("RuleId"), "PromotionalTexts",
                            new JSONArray().put(rule.optString("SaleText") + (less > 0 ? "，还差@元|" + money(less) : "，已满足")),
                            "IsMeetAll", less > 0 ? "0" : "1", "IsUsingCoupon", "1", "PromotionInfos", new JSONArray().put(o(
                                    "PromotionInfoId", rule.optString("RuleId"), "PromotionType", "500", "GiftId",
                                    gift.optString("CommodityId"), "GiftName", gift.optString("CommodityName"), "GiftAmount",
                                    gift.optInt("Stock") > 0 ? "1" : "0")), "Commoditys", items));
                }
            }
            if (r.user != null) {
                r.user.put("Cart", arr(cart));
            }
            JSONObject posted = r.body.optJSONObject("Coupon") != null ? r.body.getJSONObject("Coupon") : new JSONObject();
            JSONObject rec = r.body.optJSONObject("RecommendCoupon");
            String code = rec != null && "1".equals(rec.optString("IsUserSelectd")) ? rec.optString("CouponCode") : posted.optString("CouponCode");
            Totals t = price(r.user, chosen, code);
            double gap = t.gap();
            JSONArray offers = new JSONArray();
            JSONArray swaps = swaps(t.total, r.body, offers);
            double swapSum = sum(swaps);
            JSONObject best = null;
            for (JSONObject c : r.user != null ? coupons(r.user, "100") : List.<JSONObject>of()) {
                boolean usable = eligible(c, chosen) >= c.optDouble("LimitPrice") && eligible(c, chosen) > 0;
                best = usable && (best == null || c.optString("CouponCode").equals(code)) ? c : best;
            }
            return o("CategoryId", "", "CouponType", "", "PostBackId", "", "TotalPrice", t.total + swapSum, "SumAmount",
                    t.total + swapSum, "DiscountAmount", t.promo + t.coupon, "PayAmount", t.pay() + swapSum, "CommodityGiftTotalCount", count,
                    "CartVersion", ++cartVersion, "JAIS", o("JAISMoney", money(gap), "IsShowJAISTips", gap > 0 ? "1" : "0"),
                    "ShippingTip", o("IsFreeFreight", gap > 0 ? "0" : "1", "TipText", gap > 0 ? "再购@元即可免运费" : "已免运费",
                            "TipValue", money(gap)),
                    "GiftRules", new JSONArray(), "Commoditys", rows, "Gifts", new JSONArray(), "PromotionCommoditys",
                    swaps, "PromotionGroups", groups, "ActivityGroups", offers, "Coupon", t.couponRow, "CouponList", new JSONArray(), "CouponCount",
                    r.user != null ? coupons(r.user, "100").size() : 0, "HideCoupon", r.user == null ? "1" : "0",
                    "Acct", acct(r.user), "Extension", extension(gap), "RecommendCoupon",
                    best == null ? null : best.put("IsUserSelectd", t.couponRow != null && best.optString("CouponCode").equals(code) ? "1" : "0"));
        });

        s.on("v4.coupon.list.get", r -> o("CouponDescribeUrl", s.url("coupon-rules"), "Coupons",
                page(r, coupons(r.user(), r.s("CouponStatus").isEmpty() ? "100" : r.s("CouponStatus")))));
        s.on("coupon.cart.get", r -> {
            List<JSONObject> out = new ArrayList<>();
            List<JSONObject> ls = lines(posted(r.body, true));
            for (JSONObject c : coupons(r.user(), "100")) {
                if (eligible(c, ls) >= c.optDouble("LimitPrice") && eligible(c, ls) > 0) {
                    out.add(c);
                }
            }
            return o("Coupons", arr(out));
        });
        s.on("coupon.settle.get", r -> {
            List<JSONObject> ok = new ArrayList<>();
            List<JSONObject> no = new ArrayList<>();
            List<JSONObject> ls = lines(posted(r.body, true));
            for (JSONObject c : coupons(r.user(), "100")) {
                boolean usable = eligible(c, ls) >= c.optDouble("LimitPrice") && eligible(c, ls) > 0;
                (usable ? ok : no).add(usable ? c : merge(c, o("HasErrorMsg", "1", "CouponStatus", "122", "State", "122", "TipText",
                        "还差@元可用", "TipValue", money(c.optDouble("LimitPrice") - eligible(c, ls)))));
            }
            return o("AvailableCoupons", arr(ok), "UnavailableCoupons", arr(no));
        });
        s.on("coupon.settle.commodity.get", r -> {
            List<JSONObject> out = new ArrayList<>();
            String user = r.user != null ? r.user.optString("UserId") : "";
            for (JSONObject g : s.goods.values()) {
                if (g.optInt("Stock") > 0 && (r.s("CategoryId").isEmpty() || in(g, r.s("CategoryId")))) {
                    out.add(o("CommodityId", g.optString("CommodityId"), "CommodityUrl", s.img("goods-" + g.optString("CommodityId")),
                            "CommodityName", g.optString("CommodityName"), "CommodityPrice", g.optDouble("Price"),
                            "UserId", user, "UserName", "", "OrderId", ""));
                }
            }
            if (out.isEmpty()) {
                throw new Fail("0", "暂无可用商品");
            }
            return o("Description", "以下商品可使用该优惠券", "TipText", "共@件商品", "TipValue", out.size(), "Commoditys", arr(out));
        });
    }

    private Object track(Req r) throws JSONException {
        s.tracking.add(new JSONObject(r.body.toString()));
        return null;
    }

    // ---------------------------------------------------------------- goods

    /** A goods item as lists, banners and details read it (GoodsItem / team item / Gson Commodity). */
    JSONObject goods(JSONObject g) throws JSONException {
        String id = g.optString("CommodityId");
        boolean soldOut = g.optInt("Stock") <= 0;
        String brand = "";
        for (JSONObject b : list(s.data.getJSONArray("Brands"))) {
            brand = b.optString("BrandId").equals(g.optString("Brand")) ? b.optString("BrandName") : brand;
        }
        JSONArray promos = new JSONArray();
        for (int i = 0; i < g.getJSONArray("Promotions").length(); i++) {
            JSONObject p = rule(g.getJSONArray("Promotions").getString(i));
            promos.put(o("SaleFlag", p.optString("SaleFlag"), "SaleText", p.optString("SaleText"), "LinkType", "0",
                    "LinkCode", p.optString("RuleId"), "LinkUrl", "", "RuleId", p.optString("RuleId"), "PromotionsTypeText",
                    p.optString("PromotionsTypeText")));
        }
        return o("CommodityId", id, "CommodityCode", g.optString("CommodityCode"), "CommodityName",
                g.optString("CommodityName"), "SubTitle", g.optString("SubTitle"), "CategoryId", g.optString("CategoryId"),
                "CategoryName", cats.get(g.optString("CategoryId")).optString("CategoryName"), "BrandName", brand,
                "SmallPic", s.img("goods-" + id), "CommodityPrice", g.optDouble("Price"), "OriginalPrice",
                g.optDouble("OriginalPrice"), "ShowOriginalPrice", g.optDouble("OriginalPrice") > g.optDouble("Price") ? "1" : "0",
                "Spec", g.optString("Spec"), "State", soldOut ? "128" : "1", "StateText", soldOut ? "已售罄" : "",
                "CanAddToCart", g.optString("CanAddToCart", "1"), "MaxLimitCount", g.optInt("MaxLimitCount"), "CommodityTag", "", "CommodityTagPicture",
                "", "Promotions", promos);
    }

    /** A cart or order line: the goods item, amount and selection, with the names Gson's EProduct reads too. */
    JSONObject line(JSONObject g, int amount, String selected) throws JSONException {
        JSONObject j = goods(g);
        boolean can = g.optInt("Stock") > 0;
        return merge(j, o("CommodityAmount", amount, "Count", amount, "Selected", can ? selected : "0", "CanSelect",
                can ? "1" : "0", "Action", "0", "action", "0", "IsCanUseCoupon", "1", "Price", j.optString("CommodityPrice"),
                "MaxCount", j.optString("MaxLimitCount"), "Description", g.optString("Spec"), "CommodityTotalPrice",
                money(amount * g.optDouble("Price")), "CouponCode", "", "GiftRuleId", "", "PromotionTag", "",
                "PromotionLimitText", "", "CommodityLabel", "", "IsGiftCommodity", "0", "IsCanReturn", "1"));
    }

    /** The posted Commoditys and the non-gift lines of the posted PromotionGroups (only the selected ones if chosen). */
    JSONArray posted(JSONObject body, boolean chosen) {
        JSONArray out = new JSONArray();
        for (JSONObject p : list(body.optJSONArray("Commoditys"))) {
            out.put(p);
        }
        for (JSONObject grp : list(body.optJSONArray("PromotionGroups"))) {
            for (JSONObject p : list(grp.optJSONArray("Commoditys"))) {
                if (!"1".equals(p.optString("IsGiftCommodity")) && (!chosen || "1".equals(p.optString("Selected")))) {
                    out.put(p);
                }
            }
        }
        return out;
    }

    /**
     * Swap (换购) offers reached by this goods total (put in offers), and the body's posted swap lines of those offers
     * at their swap price.
     */
    JSONArray swaps(double total, JSONObject body, JSONArray offers) throws JSONException {
        JSONArray swaps = new JSONArray();
        for (JSONObject a : list(s.data.getJSONArray("Swaps"))) {
            JSONArray items = new JSONArray();
            for (JSONObject w : total >= a.optDouble("Threshold") ? list(a.getJSONArray("Commoditys")) : List.<JSONObject>of()) {
                JSONObject item = merge(line(s.goods.get(w.optString("CommodityId")), 1, "1"), o("CommodityPrice",
                        w.optDouble("SwapPrice"), "Price", w.optDouble("SwapPrice"), "PromotionType", "2", "PromotionId",
                        a.optString("SwapId") + "-" + w.optString("CommodityId"), "PromotionAmount", "1", "MaxLimitCount",
                        w.optInt("MaxCount")));
                items.put(item);
                for (JSONObject p : list(body.optJSONArray("PromotionCommoditys"))) {
                    int n = Math.min(p.optInt("CommodityAmount"), w.optInt("MaxCount"));
                    if (n > 0 && p.optString("PromotionId").equals(item.optString("PromotionId"))) {
                        swaps.put(merge(new JSONObject(item.toString()), o("CommodityAmount", n, "Count", n)));
                    }
                }
            }
            if (items.length() > 0) {
                offers.put(o("Title", a.optString("Title"), "Sort", a.optString("Sort"), "Commoditys", items));
            }
        }
        return swaps;
    }

    /** What these lines cost at their own CommodityPrice. */
    static double sum(JSONArray rows) {
        double sum = 0;
        for (JSONObject l : list(rows)) {
            sum += l.optInt("CommodityAmount") * l.optDouble("CommodityPrice");
        }
        return sum;
    }

    /** The goods item's first gift (满赠) rule, whose cart lines the cart shows as a group; null if none. */
    JSONObject giftRule(JSONObject g) throws JSONException {
        for (int i = 0; i < g.getJSONArray("Promotions").length(); i++) {
            JSONObject p = rule(g.getJSONArray("Promotions").getString(i));
            if (!p.optString("Gift").isEmpty()) {
                return p;
            }
        }
        return null;
    }

    /** The posted lines that name known goods, as {CommodityId, CommodityAmount}. */
    List<JSONObject> lines(JSONArray posted) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list(posted)) {
            if (s.goods.containsKey(p.optString("CommodityId")) && p.optInt("CommodityAmount") > 0) {
                out.add(o("CommodityId", p.optString("CommodityId"), "CommodityAmount", p.optInt("CommodityAmount")));
            }
        }
        return out;
    }

    private JSONArray goodsList(List<JSONObject> all, Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : all) {
            out.add(goods(g));
        }
        return page(r, out);
    }

    private JSONArray popular(List<JSONObject> except) throws JSONException {
        List<JSONObject> out = new ArrayList<>(s.goods.values());
        out.sort(Comparator.comparingInt(g -> -g.optInt("Sales")));
        JSONArray a = new JSONArray();
        for (JSONObject g : out) {
            boolean inCart = except.toString().contains('"' + g.optString("CommodityId") + '"');
            if (a.length() < 6 && !inCart && g.optInt("Stock") > 0) {
                a.put(goods(g));
            }
        }
        return a;
    }

    /** Is the goods item in this category, its parent category, or this zone (top or child)? */
    boolean in(JSONObject g, String catId) {
        JSONObject own = cats.get(g.optString("CategoryId"));
        JSONObject c = cats.get(catId);
        if (c == null) {
            return false;
        }
        boolean zone = c.has("Goods") && c.optJSONArray("Goods").toString().contains('"' + g.optString("CommodityId") + '"');
        boolean topZone = false;
        for (JSONObject child : list(c.optJSONArray("Childs"))) {
            topZone |= child.has("Goods") && in(g, child.optString("CategoryId"));
        }
        return catId.equals(own.optString("CategoryId")) || catId.equals(own.optString("Parent")) || zone || topZone;
    }

    /** The category or zone a request names by CategoryId, else by CategoryCode; null if none. */
    private JSONObject category(Req r) {
        for (JSONObject c : cats.values()) {
            if (c.optString("CategoryId").equals(r.s("CategoryId"))
                    || (r.s("CategoryId").isEmpty() && !r.s("CategoryCode").isEmpty() && c.optString("CategoryCode").equals(r.s("CategoryCode")))) {
                return c;
            }
        }
        return null;
    }

    /** The goods of a category or zone grouped by its children (or itself, for a child). */
    private List<JSONObject> groups(JSONObject c) throws Fail, JSONException {
        if (c == null) {
            throw new Fail("0", "分类不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> kids = c.has("Childs") ? list(c.getJSONArray("Childs")) : List.of(c);
        for (JSONObject k : kids) {
            JSONArray items = new JSONArray();
            for (JSONObject g : s.goods.values()) {
                if (in(g, k.optString("CategoryId"))) {
                    items.put(goods(g));
                }
            }
            out.add(o("CategoryId", k.optString("CategoryId"), "CategoryName", k.optString("CategoryName"), "CategoryCode",
                    k.optString("CategoryCode"), "Commoditys", items));
        }
        return out;
    }

    private JSONObject rule(String id) throws JSONException {
        for (JSONObject p : list(s.data.getJSONArray("Promotions"))) {
            if (p.optString("RuleId").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** A goods item's reviews, newest first: type "0" all, "1" good (4-5), "2" normal (3), "3" bad (1-2). */
    List<JSONObject> votes(String id, String type) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : votes) {
            int score = v.optInt("ProductEvaluate");
            boolean match = "1".equals(type) ? score >= 4 : "2".equals(type) ? score == 3 : !"3".equals(type) || score <= 2;
            if (v.optString("CommodityId").equals(id) && match) {
                out.add(0, merge(o("UserPic", s.img("user-" + Math.abs(v.optString("UserName").hashCode())), "UserLevelPic",
                        s.img("level-1"), "Pictures", new JSONArray(), "BigPictures", v.optJSONArray("Pictures")), v));
            }
        }
        return out;
    }

    private static String rate(int good, int all) {
        return all == 0 ? "100%" : Math.round(100.0 * good / all) + "%";
    }

    // ---------------------------------------------------------------- coupons and pricing

    /** A user's coupons in one status ("100" usable, "200" used, "300" expired), as the app's ECoupon reads them. */
    List<JSONObject> coupons(JSONObject u, String status) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject own : list(u.getJSONArray("Coupons"))) {
            JSONObject c = null;
            for (JSONObject x : list(s.data.getJSONArray("Coupons"))) {
                c = x.optString("CouponId").equals(own.optString("CouponId")) ? x : c;
            }
            String st = "1".equals(own.optString("Used")) ? "200" : c.optString("EndDate").compareTo(today()) < 0 ? "300" : "100";
            if (!st.equals(status)) {
                continue;
            }
            String cat = c.optString("CategoryId");
            double limit = c.optDouble("LimitPrice");
            String text = limit > 0 ? "满" + money(limit) + "元可用" : "无门槛";
            out.add(o("CouponId", c.optString("CouponId"), "CouponCode", c.optString("CouponCode"), "CouponKind", "0",
                    "CouponName", c.optString("CouponName"), "CouponType", "1", "CouponStatus", st, "State", st,
                    "CouponLabel", money(c.optDouble("CouponValue")), "CouponText", c.optString("CouponText"), "CouponValue",
                    money(c.optDouble("CouponValue")), "CouponChannel", "商城", "CouponSpecTag", "", "CouponTypeTag", "满减",
                    "UsePeriod", "有效期至" + c.optString("EndDate"), "EndDate", c.optString("EndDate"), "LimitPrice",
                    money(limit), "Discount", money(c.optDouble("CouponValue")), "DiscountText", text, "IsWillExpire", "0",
                    "IsExpiring", "0", "TipText", "", "TipValue", "", "CategoryId", cat, "CategoryName",
                    cat.isEmpty() ? "全场" : cats.get(cat).optString("CategoryName"), "DescUrl", s.url("coupon-rules"),
                    "IsShared", "0", "MaxCount", "1", "MaxSelectCount", "1",
                    "SelectId", "", "SelectCommodityIds", "", "HasErrorMsg", "", "IsUserSelectd", "0",
                    "RecommendJumpType", "0", "IsForVIP", "0", "IsNoFreight", "0"));
        }
        return out;
    }

    /** The amount of these lines that a coupon applies to (its category, or all). */
    double eligible(JSONObject coupon, List<JSONObject> lines) {
        double sum = 0;
        for (JSONObject l : lines) {
            JSONObject g = s.goods.get(l.optString("CommodityId"));
            boolean match = coupon.optString("CategoryId").isEmpty() || in(g, coupon.optString("CategoryId"));
            sum += match ? l.optInt("CommodityAmount") * g.optDouble("Price") : 0;
        }
        return sum;
    }

    /** Goods total, promotion cuts, the coupon (if usable on these lines) and freight of a set of lines. */
    Totals price(JSONObject u, List<JSONObject> lines, String couponCode) throws JSONException {
        double total = 0;
        Map<String, Double> byRule = new HashMap<>();
        for (JSONObject l : lines) {
            JSONObject g = s.goods.get(l.optString("CommodityId"));
            double sub = l.optInt("CommodityAmount") * g.optDouble("Price");
            total += sub;
            for (int i = 0; i < g.getJSONArray("Promotions").length(); i++) {
                byRule.merge(g.getJSONArray("Promotions").getString(i), sub, Double::sum);
            }
        }
        double promo = 0;
        for (Map.Entry<String, Double> e : byRule.entrySet()) {
            JSONObject rule = rule(e.getKey());
            promo += e.getValue() >= rule.optDouble("Threshold") ? rule.optDouble("Cut") : 0;
        }
        JSONObject coupon = null;
        for (JSONObject c : u == null || couponCode.isEmpty() ? List.<JSONObject>of() : coupons(u, "100")) {
            double base = eligible(c, lines);
            coupon = c.optString("CouponCode").equals(couponCode) && base > 0 && base >= c.optDouble("LimitPrice") ? c : coupon;
        }
        double off = coupon == null ? 0 : Math.min(coupon.optDouble("CouponValue"), total - promo);
        double after = total - promo - off;
        double freight = lines.isEmpty() || after >= s.config.optDouble("FreeFreight") ? 0 : s.config.optDouble("Freight");
        return new Totals(total, promo, off, freight, coupon, s.config.optDouble("FreeFreight"));
    }

    /** What an order or cart costs. */
    record Totals(double total, double promo, double coupon, double freight, JSONObject couponRow, double freeFreight) {
        double pay() {
            return total - promo - coupon + freight;
        }

        /** How much more buys free shipping (0 once reached or with nothing chosen). */
        double gap() {
            return total == 0 ? 0 : Math.max(0, freeFreight - (total - promo - coupon));
        }
    }

    JSONObject acct(JSONObject u) throws JSONException {
        return o("Balance", money(u == null ? 0 : u.optDouble("Balance")), "UB", "0", "UserLevel", "1", "CouponCount",
                u == null ? 0 : coupons(u, "100").size(), "HasVIPCoupon", "0");
    }

    JSONObject extension(double gap) {
        return o("CartTips", "", "FreightTips", gap > 0 ? "还差" + money(gap) + "元免运费" : "已免运费", "DeliveryDateTips",
                "最快次日送达", "SettlementTips", "");
    }
}
