package storeserver;

import static storeserver.StoreServer.arr;
import static storeserver.StoreServer.list;
import static storeserver.StoreServer.merge;
import static storeserver.StoreServer.money;
import static storeserver.StoreServer.now;
import static storeserver.StoreServer.o;

import com.yglibary.util.CryptoUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Req;

/**
 * The store server's accounts: users, tokens, SMS codes, logins and registration, profile, pay password,
 * addresses, regions and delivery sites, messages, prepaid cards and the shop verification record.
 */
final class Accounts {

    private final StoreServer s;
    private final Set<String> usedCards = new HashSet<>();

    Accounts(StoreServer s) throws JSONException {
        this.s = s;
        for (JSONObject seed : list(s.data.getJSONArray("Users"))) {
            JSONObject u = newUser(seed.getString("Mobile"), seed.getString("Password"));
            JSONArray addresses = (JSONArray) seed.remove("Addresses");
            merge(u, seed);
            for (JSONObject a : list(addresses)) {
                saveAddress(u, a, true);
            }
        }
        s.on("user.login", r -> {
            JSONObject u = byName(r.dec("UserName"));
            if (u == null || u.optString("Password").isEmpty() || !u.optString("Password").equals(r.dec("Password"))) {
                throw new Fail("0", "用户名或密码错误");
            }
            held(u);
            return login(r, u);
        });
        s.on("account.quickLogin", r -> {
            String mobile = r.dec("Mobile");
            checkCode(mobile, r.dec("SmsCode"));
            JSONObject u = byMobile(mobile);
            held(u);
            return login(r, u != null ? u : newUser(mobile, ""));
        });
        s.on("v3.user.autologin", r -> {
            JSONObject u = byName(r.dec("UserName"));
            if (u == null || !u.optString("Password").equals(r.dec("Password"))) {
                throw new Fail("4", "登录信息已失效，请重新登录");
            }
            return null;
        });
        s.on("user.login.union", r -> {
            JSONObject u = byOpenId(r.s("OpenId"));
            if (u == null) {
                throw new Fail("64", "请绑定手机号");
            }
            return login(r, u);
        });
        s.on("user.smscode", r -> {
            String mobile = r.dec("Mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail("0", "请输入正确的手机号");
            }
            s.sms.put(mobile, String.format(Locale.US, "%06d", s.random.nextInt(1000000)));
            return null;
        });
        s.on("user.register.check", r -> {
            if (byMobile(r.dec("UserName")) != null) {
                throw new Fail("0", "该手机号已注册");
            }
            return null;
        });
        s.on("user.register", r -> {
            String mobile = r.dec("Mobile").isEmpty() ? r.dec("UserName") : r.dec("Mobile");
            if (byMobile(mobile) != null) {
                throw new Fail("0", "该手机号已注册");
            }
            if (r.dec("Password").isEmpty() || !r.dec("Password").equals(r.dec("Password2"))) {
                throw new Fail("0", "两次输入的密码不一致");
            }
            checkCode(mobile, r.dec("Code"));
            JSONObject u = newUser(mobile, r.dec("Password"));
            u.put("RegisterChannel", r.s("AdChannelName"));
            return login(r, u);
        });
        s.on("user.mobile.verifysmscode", r -> {
            checkCode(r.dec("Mobile"), r.dec("SmsCode"));
            return null;
        });
        s.on("user.mobile.modify", r -> {
            JSONObject u = r.user();
            String mobile = r.dec("Mobile");
            if (byMobile(mobile) != null) {
                throw new Fail("0", "该手机号已被其他账号使用");
            }
            checkCode(mobile, r.dec("CheckCode"));
            u.put("Mobile", mobile);
            return null;
        });
        s.on("user.password.modify", r -> {
            JSONObject u = r.user();
            if (!u.optString("Password").equals(r.dec("OldPwd"))) {
                throw new Fail("0", "原密码错误");
            }
            setPassword(u, r.dec("NewPwd"), r.dec("NewPwd2"));
            return null;
        });
        s.on("user.password.reset", r -> {
            JSONObject u = byMobile(r.dec("Mobile"));
            if (u == null) {
                throw new Fail("0", "该手机号未注册");
            }
            checkCode(r.dec("Mobile"), r.dec("CheckCode"));
            setPassword(u, r.dec("NewPwd"), r.dec("NewPwd2"));
            return null;
        });
        s.on("user.unionlogin.update", r -> {
            JSONObject u = r.user();
            String mobile = r.dec("Mobile");
            if (byMobile(mobile) != null && byMobile(mobile) != u) {
                throw new Fail("0", "该手机号已被其他账号使用");
            }
            checkCode(mobile, r.dec("CheckCode"));
            setPassword(u, r.dec("NewPwd"), r.dec("NewPwd2"));
            u.put("Mobile", mobile);
            return null;
        });
        s.on("user.unionlogin.verifysmscode", r -> {
            String mobile = r.dec("Mobile");
            checkCode(mobile, r.dec("SmsCode"));
            JSONObject u = byMobile(mobile);
            if (u == null) {
                throw new Fail("128", "请设置登录密码");
            }
            JSONArray accounts = new JSONArray();
            for (JSONObject a : s.users) {
                if (mobile.equals(a.optString("Mobile"))) {
                    accounts.put(o("UserId", a.optString("UserId"), "DisplayName", a.optString("DisplayName")));
                }
            }
            if (accounts.length() > 1) {
                throw new Fail("256", "该手机号有多个账号，请选择", o("UserInfo", accounts));
            }
            merge(u, o("OpenId", r.s("OpenId"), "RegisterChannel", r.s("RegisterChannel")));
            return login(r, u);
        });
        s.on("user.unionlogin.setpwd", r -> {
            String mobile = r.dec("Mobile");
            if (byMobile(mobile) != null) {
                throw new Fail("0", "该手机号已注册");
            }
            if (r.dec("UnionLoginPwd").isEmpty()) {
                throw new Fail("0", "请输入密码");
            }
            JSONObject u = newUser(mobile, r.dec("UnionLoginPwd"));
            merge(u, o("OpenId", r.s("OpenId"), "RegisterChannel", r.s("RegisterChannel"), "NickName", r.s("NickName"),
                    "UserPhoto", r.s("Avatar")));
            return login(r, u);
        });
        s.on("app.setpushmsgdevice", r -> {
            if (r.user != null) {
                r.user.put("PushDevice", r.body.optInt("OptType") == 1 ? "" : r.s("PushDevice"));
            }
            return null;
        });
        s.on("user.paypwd.getinfo", r -> {
            JSONObject u = r.user();
            return o("IsHasPayPwd", u.optString("PayPwd").isEmpty() ? "0" : "1", "PayPwdErrorTime",
                    u.optInt("PayPwdErrors"), "ReturnMsg", "");
        });
        s.on("user.paypwd.set", r -> {
            String pwd = r.dec("PayPwd");
            if (!pwd.matches("\\d{6}")) {
                throw new Fail("0", "支付密码须为6位数字");
            }
            merge(r.user(), o("PayPwd", pwd, "PayPwdErrors", 0));
            return null;
        });
        s.on("user.basicinfo.modify", r -> {
            JSONObject u = r.user();
            for (String k : new String[] {"NickName", "Birthday", "Sex"}) {
                u.put(k, r.s(k).isEmpty() ? u.optString(k) : r.s(k));
            }
            u.put("DisplayName", "2".equals(r.s("Type")) ? r.s("NickName") : u.optString("DisplayName"));
            u.put("UserPhoto", "1".equals(r.s("Type")) ? r.s("Picture") : u.optString("UserPhoto"));
            return null;
        });
        s.on("v1.usercenter.get", r -> {
            JSONObject u = r.user();
            return o("UserId", u.optString("UserId"), "UserName", u.optString("Mobile"), "Mobile", u.optString("Mobile"),
                    "Email", u.optString("Email"), "DisplayName", u.optString("DisplayName"), "UserPhoto",
                    u.optString("UserPhoto"), "PhotoTips", "点击更换头像", "ServiceNumber",
                    s.config.optString("ServiceNumber"), "UserLinkUrl", s.url("userlink"), "MobAppUploadHeadFileUrl",
                    s.base + "/upload/avatar", "NickName", u.optString("NickName"), "Sex", u.optString("Sex"),
                    "BalanceInfo", o("Balance", money(u.optDouble("Balance")), "RechargeUrl", s.url("recharge")),
                    "SettingInfo", o("AboutUrl", s.url("about"), "DistributionUrl", s.url("distribution"), "RefundUrl",
                            s.url("refund")));
        });
        s.on("account.store.getinfo", r -> store(r.user()));
        s.on("account.store.edit", r -> {
            JSONObject u = r.user();
            JSONObject info = new JSONObject(r.body.toString());
            info.put("UploadUrl", s.base + "/upload/licence");
            merge(u.getJSONObject("Store"), o("State", "1", "StoreInfo", info));
            return store(u);
        });
        s.on("user.developersetting", r -> {
            JSONArray servers = new JSONArray();
            for (String[] x : new String[][] {{"正式环境", ""}, {"测试环境", "/test"}, {"预发布环境", "/pre"}}) {
                servers.put(o("ServerName", x[0], "ServerURL", s.base + x[1] + "/MobileApi.aspx?v=3.1.0&os=android"));
            }
            return o("CanOpenDeveloperSetting", s.developer ? "1" : "0", "Servers", s.developer ? servers : new JSONArray());
        });
        s.on("msg.getmsglist", r -> {
            JSONArray msgs = r.user().getJSONArray("Messages");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : list(msgs)) {
                out.add(0, new JSONObject(m.toString()));
                m.put("IsRead", "1");
            }
            return o("Message", arr(out));
        });
        s.on("v3.recharge.card", r -> {
            JSONObject u = r.user();
            for (JSONObject c : list(s.data.getJSONArray("RechargeCards"))) {
                if (c.optString("CardNo").equals(r.s("CardNo")) && c.optString("CardPwd").equals(r.s("CardPwd"))
                        && usedCards.add(r.s("CardNo"))) {
                    u.put("Balance", u.optDouble("Balance") + c.optDouble("Money"));
                    message(u, "1", "充值成功", "预存款充值 ¥" + money(c.optDouble("Money")) + " 已到账", "");
                    return o("CardMoney", money(c.optDouble("Money")));
                }
            }
            throw new Fail("0", "卡号或密码错误，或该卡已使用");
        });

        s.on("user.address.list.get", r -> {
            List<JSONObject> all = list(r.user().getJSONArray("Addresses"));
            all.sort((a, b) -> b.optString("IsDefault").compareTo(a.optString("IsDefault")));
            return o("Consignees", arr(all));
        });
        s.on("user.address.add", r -> {
            JSONObject u = r.user();
            String action = r.s("Action");
            if ("3".equals(action)) {
                JSONArray all = u.getJSONArray("Addresses");
                all.remove(indexOf(all, "ConsigneeId", r.s("ConsigneeId")));
                if (all.length() > 0 && indexOf(all, "IsDefault", "1") < 0) {
                    all.getJSONObject(0).put("IsDefault", "1");
                }
                return null;
            }
            JSONObject a = "2".equals(action) ? address(u, r.s("ConsigneeId")) : new JSONObject();
            if (a == null) {
                throw new Fail("0", "地址不存在");
            }
            if (r.s("ConsigneeName").isEmpty() || !r.s("ConsigneeMobile").matches("1\\d{10}") || r.s("AreaId").isEmpty()) {
                throw new Fail("0", "请填写完整的收货人、手机号和地区");
            }
            merge(a, o("ConsigneeName", r.s("ConsigneeName"), "ConsigneeTel", r.s("ConsigneeTel"), "ConsigneeMobile",
                    r.s("ConsigneeMobile"), "ConsigneeType", r.s("ConsigneeType"), "ConsigneeAddress", r.s("AddressDetails"),
                    "ProvinceId", r.s("ProvinceId"), "AreaId", r.s("AreaId"), "DistrictId", r.s("DistrictId")));
            saveAddress(u, a, r.body.optInt("IsDefault") == 1);
            return o("ConsigneeId", a.optString("ConsigneeId"));
        });
        s.on("user.address.default.set", r -> {
            JSONObject a = address(r.user(), r.s("ConsigneeId"));
            if (a == null) {
                throw new Fail("0", "地址不存在");
            }
            saveAddress(r.user, a, true);
            return null;
        });

        s.on("app.area.list.get", r -> {
            String pid = r.s("PId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : list(s.data.getJSONArray("Regions"))) {
                if (pid.isEmpty()) {
                    out.add(o("Id", p.optString("Id"), "Name", p.optString("Name"), "Grade", "3"));
                }
                for (JSONObject c : list(p.getJSONArray("Cities"))) {
                    if (pid.equals(p.optString("Id"))) {
                        out.add(o("Id", c.optString("Id"), "Name", c.optString("Name"), "Grade", "4"));
                    }
                    for (JSONObject d : list(c.getJSONArray("Districts"))) {
                        if (pid.equals(c.optString("Id"))) {
                            out.add(o("Id", d.optString("Id"), "Name", d.optString("Name"), "Grade", "5"));
                        }
                    }
                }
            }
            JSONObject site = city(r.head.optString("CityId"), r.head.optString("CityCode"));
            return o("Citys", arr(out), "DefaultPID", site == null ? "" : site.optString("ProvinceId"));
        });
        s.on("v3.app.city.list.get", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : cities()) {
                JSONObject site = o("Id", c.optString("Id"), "Code", c.optString("Code"), "Name", c.optString("Name"),
                        "PY", c.optString("PY"), "IsShowDis", c.optString("IsShowDis"));
                out.add(c.has("DC") ? merge(site, o("DC", c.get("DC"))) : site);
            }
            return o("Citys", arr(out));
        });
        s.on("app.city.info.get", r -> {
            for (JSONObject c : cities()) {
                if (!r.s("CityName").isEmpty() && (r.s("CityName").startsWith(c.optString("Name").replace("市", "")))) {
                    return o("City", o("Id", c.optString("Id"), "Code", c.optString("Code"), "Name", c.optString("Name"),
                            "IsShowDis", c.optString("IsShowDis")));
                }
            }
            throw new Fail("0", "当前城市暂未开通配送");
        });
        s.on("v3.app.district.list.get", r -> {
            JSONObject c = city(r.s("CityId"), "");
            if (c == null) {
                throw new Fail("0", "城市不存在", o("Districts", new JSONArray()));
            }
            return o("Districts", c.getJSONArray("Districts"));
        });
    }

    /**
     * The user a request comes from: its Head UserId or UserName as user id or mobile; a Head that names neither
     * (the app sends them empty for a guest, and keeps a stale Token after some logouts) goes by its Token.
     */
    JSONObject who(JSONObject head) {
        JSONObject u = head.has("UserId") || head.has("UserName") ? null : s.tokens.get(head.optString("Token"));
        for (String k : new String[] {"UserId", "UserName"}) {
            String v = head.optString(k);
            for (JSONObject x : s.users) {
                u = u == null && !v.isEmpty() && (v.equals(x.optString("UserId")) || v.equals(x.optString("Mobile"))) ? x : u;
            }
        }
        return u;
    }

    JSONObject byMobile(String mobile) {
        for (JSONObject u : s.users) {
            if (!mobile.isEmpty() && mobile.equals(u.optString("Mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** The user who logs in under that name: his mobile, or the UserName of an account that has none. */
    JSONObject byName(String name) {
        for (JSONObject u : s.users) {
            if (!name.isEmpty() && name.equals(u.optString("UserName", null))) {
                return u;
            }
        }
        return byMobile(name);
    }

    /** A seeded account held at login: LoginCode "512" not activated yet, "64" to be bound to a phone first. */
    private void held(JSONObject u) throws Exception {
        String code = u == null ? "" : u.optString("LoginCode");
        if (code.equals("512")) {
            throw new Fail(code, "您的账号尚未激活，请先激活", o("ActivateUrl", s.url("activate")));
        } else if (code.equals("64")) {
            throw new Fail(code, "请先绑定手机号");
        }
    }

    private JSONObject byOpenId(String openId) {
        for (JSONObject u : s.users) {
            if (!openId.isEmpty() && openId.equals(u.optString("OpenId"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject newUser(String mobile, String password) throws JSONException {
        JSONArray coupons = new JSONArray();
        for (JSONObject c : list(s.data.getJSONArray("Coupons"))) {
            coupons.put(o("CouponId", c.optString("CouponId"), "Used", "0"));
        }
        JSONObject u = o("UserId", UUID.randomUUID().toString().toUpperCase(Locale.ROOT), "Mobile", mobile,
                "Password", password, "DisplayName", mobile.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"),
                "Balance", 0.0, "PayPwd", "", "PayPwdErrors", 0, "UserState", "10", "Addresses", new JSONArray(),
                "Cart", new JSONArray(), "Coupons", coupons, "Messages", new JSONArray(), "Store", o("State", "3"));
        s.users.add(u);
        message(u, "4", "欢迎加入", "新人优惠券已放入您的账户，快去看看吧", s.url("coupon-rules"));
        return u;
    }

    private JSONObject login(Req r, JSONObject u) throws JSONException {
        u.put("Token", "");
        r.user = u;
        r.out.put("Token", token(u));
        return o("UserId", u.optString("UserId"), "UserName", u.optString("UserName", u.optString("Mobile")), "DisplayName",
                u.optString("DisplayName"), "Email", u.optString("Email"), "Mobile", u.optString("Mobile"), "UserLevel",
                "1", "UserLevelText", "普通会员", "UB", "0", "Balance", money(u.optDouble("Balance")), "CouponCount",
                s.shop.coupons(u, "100").size(), "OpenId", u.optString("OpenId"), "RegisterChannel",
                u.optString("RegisterChannel"));
    }

    /** The user's session token, a new one if it has none. */
    String token(JSONObject u) throws JSONException {
        if (u.optString("Token").isEmpty()) {
            u.put("Token", UUID.randomUUID().toString().replace("-", ""));
            s.tokens.put(u.getString("Token"), u);
        }
        return u.getString("Token");
    }

    private void checkCode(String mobile, String code) throws Fail {
        if (code.isEmpty() || !code.equals(s.sms.get(mobile))) {
            throw new Fail("0", "验证码错误");
        }
        s.sms.remove(mobile);
    }

    private static void setPassword(JSONObject u, String pwd, String pwd2) throws Exception {
        if (pwd.length() < 6 || !pwd.equals(pwd2)) {
            throw new Fail("0", "密码至少6位，且两次输入须一致");
        }
        u.put("Password", pwd);
    }

    /** Adds a message to the user's list, e.g. on order events. */
    void message(JSONObject u, String type, String title, String text, String link) throws JSONException {
        JSONArray msgs = u.getJSONArray("Messages");
        msgs.put(o("MessageId", String.valueOf(msgs.length() + 1), "MessageType", type, "Title", title, "Summary", text,
                "Contents", text, "CreateTime", now(), "ImgUrl", s.img("msg-" + type), "IconUrl", s.img("msg-icon-" + type),
                "IsRead", "0", "LinkType", link.isEmpty() ? "0" : "3", "LinkUrl", link));
    }

    private JSONObject store(JSONObject u) throws JSONException {
        JSONObject st = u.getJSONObject("Store");
        String enc = CryptoUtils2.encrypt(u.optString("Mobile"));
        JSONObject out = o("Mobile", enc, "ServiceNumber", s.config.optString("ServiceNumber"), "UploadUrl",
                s.base + "/upload/licence", "State", st.optString("State"),
                "Fail", o("StateIcon", s.img("review-fail"), "StateMsg", "审核未通过", "VerifyMsg", "资料不完整，请重新提交"),
                "Wait", o("StateIcon", s.img("review-wait"), "StateMsg", "资料审核中", "UserDescUrl", s.url("review"),
                        "UserDesc", "审核一般在1个工作日内完成"));
        return st.has("StoreInfo") ? merge(out, o("StoreInfo", st.get("StoreInfo"))) : out;
    }

    // ---------------------------------------------------------------- addresses and regions

    JSONObject address(JSONObject u, String id) throws JSONException {
        JSONArray all = u.getJSONArray("Addresses");
        int i = indexOf(all, "ConsigneeId", id);
        return i < 0 ? null : all.getJSONObject(i);
    }

    /** Stores a new or edited address with its region names and full address; one default per user. */
    private void saveAddress(JSONObject u, JSONObject a, boolean makeDefault) throws JSONException {
        JSONArray all = u.getJSONArray("Addresses");
        if (!a.has("ConsigneeId")) {
            a.put("ConsigneeId", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
            all.put(a);
        }
        JSONObject c = city(a.optString("AreaId"), "");
        String district = "";
        for (JSONObject d : list(c == null ? null : c.getJSONArray("Districts"))) {
            district = d.optString("Id").equals(a.optString("DistrictId")) ? d.optString("Name") : district;
        }
        String province = c == null ? "" : c.optString("ProvinceName");
        merge(a, o("ProvinceId", c == null ? a.optString("ProvinceId") : c.optString("ProvinceId"), "ProvinceName",
                province, "AreaName", c == null ? "" : c.optString("Name"), "DistrictName", district, "IsOuterLoop", "0",
                "FullAddress", province + (c == null || province.equals(c.optString("Name")) ? "" : c.optString("Name"))
                        + district + a.optString("ConsigneeAddress")));
        boolean noDefault = indexOf(all, "IsDefault", "1") < 0;
        for (JSONObject x : list(all)) {
            x.put("IsDefault", makeDefault || noDefault ? (x == a ? "1" : "0") : x.optString("IsDefault", "0"));
        }
    }

    /** Every delivery city, each with its ProvinceId and ProvinceName. */
    List<JSONObject> cities() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list(s.data.getJSONArray("Regions"))) {
            for (JSONObject c : list(p.getJSONArray("Cities"))) {
                out.add(merge(c, o("ProvinceId", p.optString("Id"), "ProvinceName", p.optString("Name"))));
            }
        }
        return out;
    }

    /** The city (site) with that id, else with that site code, else null. */
    JSONObject city(String id, String code) throws JSONException {
        JSONObject byCode = null;
        for (JSONObject c : cities()) {
            if (c.optString("Id").equals(id)) {
                return c;
            }
            byCode = byCode == null && !code.isEmpty() && c.optString("Code").equals(code) ? c : byCode;
        }
        return byCode;
    }

    static int indexOf(JSONArray a, String key, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i) != null && a.optJSONObject(i).optString(key).equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
