package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yglibary.util.CryptoUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stands in for the store backend that can't be had: an HTTP server on 127.0.0.1 that answers the app's API
 * messages (JSON or XML, routed by the Head's APICode) from store.json and from users, carts, orders and the
 * like kept in memory, and serves the pictures, pages, uploads, cashier and update file its replies point to.
 */
public final class StoreServer {

    static final String DATA = "stubs/server/storeserver/store.json";
    /** Last-Modified of the analytics hybrid script (/javascripts/vds_hybrid.min.js). */
    static final String SCRIPT_TIME = "Mon, 01 Jan 2024 00:00:00 GMT";
    private static final Set<String> LISTS = Set.of("Commoditys", "Gifts", "PromotionCommoditys", "GiftRules",
            "PromotionalTexts", "Payments", "CouponList", "MemberGroups", "PromotionGroups", "FailureGroups");

    final String base;
    final JSONObject data;
    final JSONObject config;
    final Map<String, JSONObject> goods = new LinkedHashMap<>();
    final List<JSONObject> users = new ArrayList<>();
    final Map<String, JSONObject> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> tracking = new ArrayList<>();
    final Random random = new Random();
    final Accounts accounts;
    final Shop shop;
    private final Map<String, Api> apis = new HashMap<>();
    private final HttpServer http;
    private int uploads;
    JSONObject appVer;
    boolean developer;
    boolean trackOn = true;
    int trackEvery = 60;
    int trackMax = 50;

    public StoreServer() throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("\"/img/", "\"" + base + "/img/").replace("\"/pages/", "\"" + base + "/pages/"));
        config = data.getJSONObject("Config");
        for (JSONObject g : list(data.getJSONArray("Goods"))) {
            goods.put(g.getString("CommodityId"), g);
        }
        accounts = new Accounts(this);
        shop = new Shop(this);
        new Orders(this);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for ApiUrls.mapiUrl: the app appends the message's signature. */
    public String apiUrl() {
        return base + "/MobileApi.aspx?v=3.1.0&os=android&sign=";
    }

    /** The bottom icons' search tab gets a web page (WebPageUrl), as the backend sets an H5 search page; its URL. */
    public synchronized String offerSearchPage() throws JSONException {
        data.getJSONObject("Pages").put("search", "搜索");
        data.getJSONObject("BottomIcons").getJSONArray("Icons").getJSONObject(2).put("WebPageUrl", url("search"));
        return url("search");
    }

    /** The last SMS code sent to a mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return sms.get(mobile);
    }

    /** A copy of the user record of a mobile (Balance, PayPwd, Cart, Addresses, Coupons, Messages...), or null. */
    public synchronized JSONObject user(String mobile) throws JSONException {
        JSONObject u = accounts.byMobile(mobile);
        return u == null ? null : new JSONObject(u.toString());
    }

    /** Copies of a user's orders, oldest first. */
    public synchronized List<JSONObject> orders(String mobile) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONObject u = accounts.byMobile(mobile);
        for (JSONObject o : orders) {
            if (u != null && o.optString("UserId").equals(u.optString("UserId"))) {
                out.add(new JSONObject(o.toString()));
            }
        }
        return out;
    }

    /** Test set-up: one API call (name without the norterix.mapi. prefix) as a mobile's app sends it; its reply Body. */
    public synchronized JSONObject call(String mobile, String apiName, JSONObject body) throws JSONException {
        JSONObject reply = new JSONObject(api(o("Head", o("APICode", apiName, "UserId",
                accounts.byMobile(mobile).optString("UserId")), "Body", body).toString()));
        if (!"1".equals(reply.getJSONObject("Head").optString("RspCode"))) {
            throw new IllegalStateException(reply.getJSONObject("Head").optString("RspMsg"));
        }
        return reply.getJSONObject("Body");
    }

    /**
     * Test set-up: places an order for a mobile through v3.order.add (one of each good, the default address).
     * paidBy "balance": paid from the balance with the pay password; "online": paid online (支付宝) at once;
     * anything else: awaiting online payment. Returns the OrderId.
     */
    public synchronized String placeOrder(String mobile, String paidBy, String... commodityIds) throws JSONException {
        JSONArray lines = new JSONArray();
        for (String id : commodityIds) {
            lines.put(o("CommodityId", id, "CommodityAmount", "1"));
        }
        boolean balance = "balance".equals(paidBy);
        String id = call(mobile, "v3.order.add", o("Commoditys", lines, "Payments", balance ? new JSONArray()
                : arr(List.of(o("PaymentId", "C9E73725-0B22-4B8D-BC53-1CD37E723F6A"))), "PrepaidDeposit",
                o("IsUsePrepaidDeposit", balance ? "1" : "0"), "PayPwd",
                CryptoUtils2.sign(accounts.byMobile(mobile).optString("PayPwd")))).getString("OrderId");
        if ("online".equals(paidBy)) {
            call(mobile, "order.pay.notifysuccess", o("OrderId", id));
        }
        return id;
    }

    /** A developer's device: user.developersetting then offers the developer options and this server's three paths. */
    public synchronized void openDeveloperOptions() {
        developer = true;
    }

    /** The back office's verdict on a user's store verification: State "0" failed, "2" passed. */
    public synchronized void reviewStore(String mobile, String state) throws JSONException {
        accounts.byMobile(mobile).getJSONObject("Store").put("State", state);
    }

    /** Copies of the bodies of the tracking uploads (uas.app.log.add and uas.app.loglist.add) received. */
    public synchronized List<JSONObject> trackingUploads() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : tracking) {
            out.add(new JSONObject(t.toString()));
        }
        return out;
    }

    /** Offers a newer app in the launch reply's AppVer, as the backend does once a release is out. */
    public synchronized void offerVersion(String version, boolean force) {
        appVer = o("Url", base + "/update/udistributestore.apk", "Version", version, "Title", "发现新版本",
                "UpdatedPercentage", " V" + version, "Info", "新增优惠券$修复已知问题", "ForceUpdate", force ? "1" : "0");
    }

    /** The launch reply's tracking settings: off gives no UserActionUrl; upload interval in seconds, batch size. */
    public synchronized void trackingSettings(boolean on, int uploadInterval, int maxRecords) {
        trackOn = on;
        trackEvery = uploadInterval;
        trackMax = maxRecords;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            byte[] in = x.getRequestBody().readAllBytes();
            if (in.length > 1 && (in[0] & 0xff) == 0x1f && (in[1] & 0xff) == 0x8b) {
                in = new GZIPInputStream(new ByteArrayInputStream(in)).readAllBytes();
            }
            String type = "text/html; charset=utf-8";
            byte[] out;
            synchronized (this) {
                if (path.startsWith("/img/")) {
                    type = "image/png";
                    out = png(path);
                } else if (path.startsWith("/pages/")) {
                    String name = path.substring(7).replace(".html", "");
                    out = page(data.getJSONObject("Pages").optString(name, name), "").getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/pay/")) {
                    out = cashier(path.substring(5)).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/upload/")) {
                    type = "application/json; charset=utf-8";
                    uploads++;
                    out = o("Success", "1", "FileURL", img("upload-" + uploads), "FileId", path.substring(8) + uploads,
                            "Message", "").toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/javascripts/vds_hybrid.min.js")) {
                    type = "application/javascript";
                    x.getResponseHeaders().set("Last-Modified", SCRIPT_TIME);
                    String since = x.getRequestHeaders().getFirst("If-Modified-Since");
                    if (since != null && !ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME)
                            .isBefore(ZonedDateTime.parse(SCRIPT_TIME, DateTimeFormatter.RFC_1123_DATE_TIME))) {
                        x.sendResponseHeaders(304, -1);
                        return;
                    }
                    out = "window._vds_hybrid_native = true;".getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/update/")) {
                    type = "application/vnd.android.package-archive";
                    out = "store app update placeholder".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = "application/json; charset=utf-8";
                    out = api(new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                }
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
        } catch (JSONException e) {
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    /** One API message in, one reply envelope out; the reply always holds a Head and a Body. */
    private String api(String text) {
        Req r = new Req();
        String name = "", code = "1", msg = "";
        JSONObject body = new JSONObject();
        try {
            JSONObject m = text.trim().startsWith("<") ? (JSONObject) node(DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement())
                    : new JSONObject(text);
            r.head = m.optJSONObject("Head") == null ? r.head : m.optJSONObject("Head");
            r.body = m.optJSONObject("Body") == null ? r.body : m.optJSONObject("Body");
            for (String k : new String[] {"APICode", "Method", "Command", "ApiCode"}) {
                name = name.isEmpty() ? r.head.optString(k) : name;
            }
            r.user = accounts.who(r.head);
            Api a = apis.get(name.toLowerCase(Locale.ROOT).replaceFirst("^norterix\\.(mapi\\.)?", ""));
            if (a == null) {
                throw new Fail("0", "未知接口：" + name);
            }
            Object res = a.call(r);
            body = res == null ? body : (JSONObject) res;
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
            body = f.body == null ? body : f.body;
        } catch (Exception e) {
            code = "0";
            msg = "服务器处理失败：" + e;
        }
        try {
            String token = r.out.optString("Token", r.user != null ? r.user.optString("Token") : r.head.optString("Token"));
            String state = r.user != null ? r.user.optString("UserState", "10") : "10";
            String time = now();
            JSONObject h = o("APICode", name, "RspCode", code, "RspMsg", msg, "Token", token, "PostTime", time,
                    "PageNo", r.head.optString("PageNo", "1"), "PageSize", r.head.optString("PageSize", "20"),
                    "PageCount", "1", "UserState", state, "UserId", r.user != null ? r.user.optString("UserId") : "",
                    "CityCode", r.head.optString("CityCode"), "Code", code, "State", code, "Status", code,
                    "ResultCode", code, "Message", msg, "AreaCode", token, "Environment", state,
                    "SiteKey", r.head.optString("CityCode"), "Time", time, "Detail", "");
            merge(h, r.out);
            return o("Head", h, "Body", body).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An XML element as JSON: the known list wrappers become arrays, leaves strings ("null" becomes ""). */
    private static Object node(Element e) throws JSONException {
        List<Element> kids = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                kids.add((Element) n);
            }
        }
        if (LISTS.contains(e.getTagName())) {
            JSONArray a = new JSONArray();
            for (Element k : kids) {
                a.put(node(k));
            }
            return a;
        }
        if (kids.isEmpty()) {
            String t = e.getTextContent();
            return "null".equals(t) ? "" : t;
        }
        JSONObject o = new JSONObject();
        for (Element k : kids) {
            o.put(k.getTagName(), node(k));
        }
        return o;
    }

    /** The mock cashier: /pay/<OrderId> shows the amount due, /pay/<OrderId>/confirm pays it online. */
    private String cashier(String path) throws JSONException {
        String id = path.replace("/confirm", "");
        JSONObject order = null;
        for (JSONObject o : orders) {
            order = o.optString("OrderId").equals(id) ? o : order;
        }
        if (order == null) {
            return page("收银台", "<p>订单不存在</p>");
        }
        if (path.endsWith("/confirm") && "1".equals(order.optString("State"))) {
            Orders.pay(order, "");
        }
        if (!"1".equals(order.optString("State"))) {
            return page(data.getJSONObject("Pages").optString("paid"), "<p>订单 " + order.optString("SerialNumber") + " 已支付</p>");
        }
        return page("收银台", "<p>订单 " + order.optString("SerialNumber") + " 应付 ¥" + money(Orders.due(order))
                + "</p><a href=\"" + base + "/pay/" + id + "/confirm\">确认支付</a>");
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + content + "</body></html>";
    }

    /** A 16x16 PNG of one colour taken from the path, light enough for dark text to stay readable on it. */
    private static byte[] png(String path) throws IOException {
        int c = (path.hashCode() & 0x7f7f7f) + 0x505050;
        byte[] row = new byte[1 + 16 * 3];
        for (int i = 0; i < 16; i++) {
            row[1 + i * 3] = (byte) (c >> 16);
            row[2 + i * 3] = (byte) (c >> 8);
            row[3 + i * 3] = (byte) c;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int i = 0; i < 16; i++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] bytes) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(bytes);
        out.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- shared by the API classes

    /** One API: the reply Body, or null for an empty one; throws Fail for a non-"1" RspCode. */
    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A request: Head, Body, the user it comes from (or null), and Head keys to set on the reply. */
    static final class Req {
        JSONObject head = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject user;
        final JSONObject out = new JSONObject();

        String s(String key) {
            String v = body.optString(key);
            return "null".equals(v) ? "" : v;
        }

        String dec(String key) {
            return CryptoUtils2.decrypt(s(key));
        }

        JSONObject user() throws Fail {
            if (user == null) {
                throw new Fail("0", "请先登录");
            }
            return user;
        }
    }

    /** A reply with another RspCode than "1", its RspMsg, and a Body where the app still reads one. */
    static final class Fail extends Exception {
        final String code;
        final JSONObject body;

        Fail(String code, String msg) {
            this(code, msg, null);
        }

        Fail(String code, String msg, JSONObject body) {
            super(msg);
            this.code = code;
            this.body = body;
        }
    }

    void on(String name, Api api) {
        apis.put(name.toLowerCase(Locale.ROOT), api);
    }

    String img(String name) {
        return base + "/img/" + name + ".png";
    }

    String url(String page) {
        return base + "/pages/" + page + ".html";
    }

    /** One page of a list, after the Head's PageNo (from 1) and PageSize; the reply Head gets the page count. */
    static JSONArray page(Req r, List<JSONObject> all) throws JSONException {
        int size = r.head.optInt("PageSize", 20) > 0 ? r.head.optInt("PageSize", 20) : 20;
        int no = Math.max(1, r.head.optInt("PageNo", 1));
        merge(r.out, o("PageNo", no, "PageSize", size, "PageCount", Math.max(1, (all.size() + size - 1) / size)));
        return new JSONArray(all.subList(Math.min((no - 1) * size, all.size()), Math.min(no * size, all.size())));
    }

    /** A JSON object of key-value pairs; null values are left out, ints and doubles (money) become strings, lists arrays. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                Object v = kv[i + 1];
                o.putOpt((String) kv[i], v instanceof Double ? money((Double) v) : v instanceof Integer ? v.toString()
                        : v instanceof Collection ? new JSONArray((Collection<?>) v) : v);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            into.put(key, from.get(key));
        }
        return into;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) {
                out.add(a.optJSONObject(i));
            }
        }
        return out;
    }

    static JSONArray arr(Collection<?> c) {
        return new JSONArray(c);
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
