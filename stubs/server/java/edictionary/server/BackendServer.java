/*
 * Every request goes through the synchronized exchange, so no two handlers, and no handler and
 * reset, ever run at once. A GET is served from uploads or as a generated PNG. A POST first meets
 * the test fault, then goes by path to the handler that routes() registered, and reply wraps that
 * handler's data or its Fail. Handlers change the parsed seed's JSON objects in place. Five of the
 * maps index those same objects, so load has to rebuild the maps every time it parses the seed
 * again.
 */
package edictionary.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Working replacement of the app's backend: every path the app calls (UrlString's constants, all
 * under {@link #url()}), state in memory, seeded from a JSON file. A POST carries its parameters as
 * JSON in the form field paramStr (multipart for the avatar upload); a reply is
 * {"code","message","data"}. GET serves the images: /img/NAME (a solid PNG) and /upload/N.
 */
public class BackendServer {

    /** Page size of every paged list (pageIndex is 1-based; a page past the last answers 106). */
    static final int PAGE = 10;

    /** An answer other than 200: code and message. */
    static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One endpoint: the request's parameters in, the reply's data out. */
    interface Api {
        JsonElement call(JsonObject p, Request r) throws Fail;
    }

    /** The request beside its JSON parameters: the multipart file, if any. */
    static class Request {
        byte[] file;
    }

    private final HttpServer http;
    private final Map<String, Api> api = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();     // by phone
    private final Map<String, JsonObject> courses = new LinkedHashMap<>();   // by id
    private final Map<String, JsonObject> units = new LinkedHashMap<>();     // by id, + class_id
    private final Map<String, JsonObject> words = new LinkedHashMap<>();     // by id, + unit_id, class_id
    private final Map<String, JsonObject> memories = new LinkedHashMap<>();  // by id
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();    // by out_trade_no
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final String seedName;
    private JsonObject seed;
    private int serial;
    /** Set by tests, cleared by reset: "down" drops every POST unanswered, "garbled" answers it with a page that is not JSON. */
    public volatile String fault;

    private BackendServer(String seedName) throws IOException {
        this.seedName = seedName;
        load();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/v3/", this::exchange);
    }

    /** (Re)builds the whole state from the seed (a class-path resource or a file). */
    private void load() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(seedName);
        if (in == null) {
            in = new FileInputStream(seedName);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (Map<String, ?> map : java.util.Arrays.asList(users, courses, units, words, memories, orders, uploads)) {
            map.clear();
        }
        feedback.clear();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(s(u.getAsJsonObject(), "phone"), u.getAsJsonObject());
        }
        for (JsonElement c : seed.getAsJsonArray("courses")) {
            JsonObject course = c.getAsJsonObject();
            courses.put(s(course, "id"), course);
            for (JsonElement un : course.getAsJsonArray("units")) {
                JsonObject unit = un.getAsJsonObject();
                unit.addProperty("class_id", s(course, "id"));
                units.put(s(unit, "id"), unit);
                for (JsonElement w : unit.getAsJsonArray("words")) {
                    w.getAsJsonObject().addProperty("unit_id", s(unit, "id"));
                    w.getAsJsonObject().addProperty("class_id", s(course, "id"));
                    words.put(s(w.getAsJsonObject(), "id"), w.getAsJsonObject());
                }
            }
        }
        for (JsonElement m : seed.getAsJsonArray("memories")) {
            memories.put(s(m.getAsJsonObject(), "id"), m.getAsJsonObject());
        }
    }

    /** Binds 127.0.0.1 on a free port, loads the seed (a class-path resource or a file) and starts. */
    public static BackendServer start(String seed) throws IOException {
        BackendServer server = new BackendServer(seed);
        server.http.start();
        return server;
    }

    /** The base URL for the system property edictionary.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v3";
    }

    /** Forgets every change: the state is seeded anew (orders and uploads dropped). */
    public synchronized void reset() throws IOException {
        fault = null;
        load();
    }

    // ---------------------------------------------------------------- the endpoints

    private void routes() {
        // login and account
        api.put("/login/phonePasswordLogin", (p, r) -> {
            JsonObject u = users.get(s(p, "phone"));
            if (u == null || !s(u, "password").equals(s(p, "password"))) {
                throw new Fail("102", "手机号或密码错误");
            }
            return login(u);
        });
        api.put("/user/bindingPhone", (p, r) -> {
            JsonObject u = users.get(s(p, "phone"));
            if (u == null) {
                u = newUser(s(p, "phone"), s(p, "password"));
            } else if (!s(u, "password").equals(s(p, "password"))) {
                throw new Fail("102", "手机号或密码错误");
            }
            for (String key : new String[]{"associatedWx", "associatedQq", "associatedWb"}) {
                if (!s(p, key).isEmpty()) {
                    u.addProperty(key, s(p, key));
                }
            }
            return login(u);
        });
        api.put("/user/updateUser", (p, r) -> {
            JsonObject u = byPhone(p);
            u.addProperty("nickName", s(p, "newNickName"));
            u.addProperty("genter", s(p, "sex"));
            return str("");
        });
        api.put("/user/updateUserImg", (p, r) -> {
            JsonObject u = byPhone(p);
            if (r.file == null) {
                throw new Fail("101", "没有收到图片");
            }
            String path = "/upload/" + (uploads.size() + 1);
            uploads.put(path, r.file);
            u.addProperty("headImg", path);
            return str(url() + path);
        });
        api.put("/system/fedBack", (p, r) -> {
            JsonObject f = new JsonObject();
            f.addProperty("phone", s(user(p, true), "phone"));
            f.addProperty("content", s(p, "content"));
            f.addProperty("create_time", now());
            feedback.add(f);
            return str("");
        });
        api.put("/user/pointsList", (p, r) -> {
            JsonObject u = user(p, true);
            List<JsonElement> mine = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("points")) {
                if (s(e.getAsJsonObject(), "phone").equals(s(u, "phone"))) {
                    mine.add(e);
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("countPoints", points(u));
            d.add("pointsList", page(mine, p));
            return d;
        });
        api.put("/user/invitationList", (p, r) -> {
            JsonObject d = new JsonObject();
            d.add("invitationList", invitations(user(p, true)));
            return d;
        });

        // home, memory courses, notices
        api.put("/common/getIndexImages", (p, r) -> {
            JsonObject u = user(p, false);
            JsonObject d = new JsonObject();
            d.add("indexImages", images(seed.getAsJsonArray("indexImages")));
            d.add("indexDynamic", images(seed.getAsJsonArray("indexDynamic")));
            d.add("indexMemory", memoryList(u));
            return d;
        });
        api.put("/video/getMemoryList", (p, r) -> {
            JsonObject d = new JsonObject();
            d.add("indexMemory", memoryList(user(p, false)));
            return d;
        });
        api.put("/common/getNoticeType", (p, r) -> {
            JsonArray list = new JsonArray();
            for (JsonElement t : seed.getAsJsonArray("noticeTypes")) {
                JsonObject type = t.getAsJsonObject().deepCopy();
                JsonArray notices = notices(s(type, "noticeType"));
                type.addProperty("noticeCount", notices.size());
                type.addProperty("newType", notices.size() > 0 ? 1 : 0);
                if (notices.size() > 0) {
                    JsonObject last = notices.get(notices.size() - 1).getAsJsonObject();
                    type.addProperty("n_title", s(last, "n_title"));
                    type.addProperty("create_time", s(last, "create_time"));
                }
                list.add(type);
            }
            JsonObject d = new JsonObject();
            d.add("noticeList", list);
            return d;
        });
        api.put("/common/getNoticeTypeList", (p, r) -> {
            JsonObject d = new JsonObject();
            d.add("noticeList", notices(s(p, "noticeType")));
            return d;
        });

        // courses and words
        api.put("/study/getVersionList", (p, r) -> {
            JsonObject u = user(p, false);
            JsonArray list = new JsonArray();
            for (JsonObject c : courses.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(c, "id"));
                o.addProperty("class_name", s(c, "class_name"));
                o.addProperty("grade_name", s(c, "grade_name"));
                o.addProperty("imgurl", img(s(c, "imgUrl")));   // WordsBean spells it so
                o.addProperty("orders", c.get("orders").getAsInt() + subscribers("courses", s(c, "id")));
                o.addProperty("total_lessons", c.getAsJsonArray("units").size());
                o.addProperty("payType", subscribed(u, "courses", s(c, "id")) ? 1 : 0);
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("versionList", list);
            return d;
        });
        api.put("/study/getUnitList", (p, r) -> {
            JsonObject u = user(p, false);
            JsonArray list = new JsonArray();
            for (JsonElement e : course(s(p, "classId")).getAsJsonArray("units")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(e.getAsJsonObject(), "id"));
                o.addProperty("unitName", s(e.getAsJsonObject(), "unitName"));
                o.addProperty("wrodNum", e.getAsJsonObject().getAsJsonArray("words").size());
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("unitList", list);
            d.addProperty("payType", subscribed(u, "courses", s(p, "classId")) ? 1 : 0);
            return d;
        });
        api.put("/study/getUnitWordList", (p, r) -> {
            JsonObject u = user(p, true);
            JsonObject d = new JsonObject();
            d.add("unitWordList", page(unitWords(p, u), p));
            return d;
        });
        api.put("/study/freeWord", (p, r) -> {
            JsonObject u = user(p, true);
            JsonObject w = word(s(p, "wordId"));
            if (payType(u, w) == 0) {
                int free = u.get("freeCount").getAsInt();
                if (free <= 0) {
                    throw new Fail("105", "免费次数已用完");
                }
                u.addProperty("freeCount", free - 1);
                u.getAsJsonArray("unlocked").add(s(w, "id"));
            }
            JsonObject d = new JsonObject();
            d.addProperty("code", "200");
            d.addProperty("freeCount", u.get("freeCount").getAsInt());
            return d;
        });
        api.put("/study/subWordList", (p, r) -> {
            JsonObject u = user(p, true);
            if (!subscribed(u, "courses", s(unit(s(p, "unitId")), "class_id"))) {
                throw new Fail("105", "课程尚未订阅");
            }
            JsonObject d = new JsonObject();
            d.add("subWordList", page(unitWords(p, u), p));
            return d;
        });
        api.put("/study/wordFlip", (p, r) -> {
            JsonObject u = user(p, true);
            List<JsonElement> list = unitWords(p, u);
            int i = p.has("pageIndex") ? p.get("pageIndex").getAsInt() : 1;
            if (i < 1 || i > list.size()) {
                throw new Fail("106", i < 1 ? "已经是第一个了" : "已经是最后一个了");
            }
            return list.get(i - 1);
        });
        api.put("/study/collectionWord", (p, r) -> {
            JsonObject u = user(p, true);
            JsonObject w = word(s(p, "wordId"));
            if (!subscribed(u, "courses", s(w, "class_id"))) {
                throw new Fail("105", "课本尚未订阅");
            }
            if (collection(u, s(w, "id")) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("wordId", s(w, "id"));
                c.addProperty("create_time", now());
                u.getAsJsonArray("collections").add(c);
            }
            return str("");
        });
        api.put("/study/cancelCollectionWord", (p, r) -> {
            JsonObject u = user(p, true);
            u.getAsJsonArray("collections").remove(collection(u, s(p, "wordId")));
            return str("");
        });
        api.put("/user/getCollectionList", (p, r) -> {
            JsonObject u = user(p, true);
            JsonArray list = new JsonArray();
            for (JsonElement c : u.getAsJsonArray("collections")) {
                JsonObject w = wordJson(word(s(c.getAsJsonObject(), "wordId")), u);
                w.addProperty("gradeName", s(courses.get(s(w, "class_id")), "grade_name"));
                w.addProperty("create_time", s(c.getAsJsonObject(), "create_time"));
                list.add(w);
            }
            JsonObject d = new JsonObject();
            d.add("collectionList", list);
            return d;
        });

        // questions
        api.put("/question/questionList", (p, r) -> {
            user(p, false);
            List<JsonElement> list = new ArrayList<>();
            JsonArray all = seed.getAsJsonArray("questions");
            for (int i = all.size() - 1; i >= 0; i--) {   // newest first; with phone_num only that user's
                JsonObject q = all.get(i).getAsJsonObject();
                if (!p.has("phone_num") || s(q, "phone").equals(s(p, "phone_num"))) {
                    list.add(questionJson(q));
                }
            }
            JsonObject d = new JsonObject();
            d.add("questionList", page(list, p));
            return d;
        });
        api.put("/question/questionRelease", (p, r) -> {
            JsonObject u = user(p, true);
            if (s(p, "content").trim().isEmpty()) {
                throw new Fail("101", "问题内容不能为空");
            }
            JsonArray all = seed.getAsJsonArray("questions");
            int last = 0;
            for (JsonElement e : all) {
                last = Math.max(last, e.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(last + 1));
            q.addProperty("phone", s(u, "phone"));
            q.addProperty("content", s(p, "content"));
            q.addProperty("createTime", now());
            q.addProperty("likesCount", 0);
            q.add("answers", new JsonArray());
            all.add(q);
            return str("");
        });
        api.put("/question/questionDetail", (p, r) -> {
            JsonObject q = null;
            for (JsonElement e : seed.getAsJsonArray("questions")) {
                if (s(e.getAsJsonObject(), "id").equals(s(p, "questionId"))) {
                    q = e.getAsJsonObject();
                }
            }
            if (q == null) {
                throw new Fail("101", "问题不存在");
            }
            JsonArray list = new JsonArray();
            list.add(questionJson(q));
            int n = 0;
            for (JsonElement a : q.getAsJsonArray("answers")) {
                JsonObject answer = a.getAsJsonObject().deepCopy();
                answer.addProperty("id", s(q, "id") + "-" + (++n));
                answer.addProperty("likesCount", 0);
                answer.add("answers", new JsonArray());
                list.add(questionJson(answer));
            }
            JsonObject d = new JsonObject();
            d.add("questionList", list);
            return d;
        });

        // payments
        api.put("/pay/getOrderInfo", (p, r) -> {
            JsonObject u = user(p, true);
            boolean memory = p.has("payType") && p.get("payType").getAsInt() == 1;
            JsonObject item = memory ? memory(s(p, "lessonId")) : course(s(p, "classId"));
            double full = item.get("full_price").getAsDouble();
            double min = item.get("minPrice").getAsDouble();
            double discount = item.get("discount").getAsDouble();
            double price = price(item, u);
            int needed = (int) Math.ceil((full - min) / discount - 1e-9);
            JsonObject d = new JsonObject();
            d.addProperty("title", memory ? s(item, "title") : s(item, "class_name") + s(item, "grade_name"));
            d.addProperty("imgUrl", img(s(item, "imgUrl")));
            d.addProperty("total_lessons", memory ? item.get("total_lessons").getAsInt() : item.getAsJsonArray("units").size());
            d.addProperty("oldPrice", money(full));
            d.addProperty("minPrice", money(min));
            d.addProperty("newPrice", money(price));
            d.addProperty("discountAmount", money(full - price));
            d.addProperty("inviteCount", String.valueOf(invitations(u).size()));
            d.addProperty("friendLimited", String.valueOf(needed));
            d.addProperty("minInviteCount", String.valueOf(needed));
            d.addProperty("priceArea", money(min) + "-" + money(full));
            d.addProperty("pointArea", String.valueOf(points(u)));
            return d;
        });
        api.put("/pay/alCreateOrder", (p, r) -> {
            JsonObject o = order(p, "alipay");
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", s(o, "out_trade_no"));
            biz.addProperty("total_amount", s(o, "total_amount"));
            biz.addProperty("subject", s(o, "subject"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            JsonObject d = new JsonObject();
            d.addProperty("app_id", "2018000000000001");
            d.addProperty("biz_content", biz.toString());
            d.addProperty("charset", "utf-8");
            d.addProperty("method", "alipay.trade.app.pay");
            d.addProperty("notify_url", s(o, "notify_url"));
            d.addProperty("sign_type", "RSA2");
            d.addProperty("timestamp", s(o, "create_time"));
            d.addProperty("version", "1.0");
            d.addProperty("out_trade_no", s(o, "out_trade_no"));
            // The sign is only the Base64 of a SHA-256 digest of this JSON, made with no key, and
            // app_id is a fixed value. Alipay's RSA2 sign_type instead calls for an RSA signature
            // over SHA-256, made with the merchant's private key.
            d.addProperty("sign", Base64.getEncoder().encodeToString(sha256(d.toString())));
            return d;
        });
        api.put("/pay/wxCreateOrder", (p, r) -> {
            JsonObject o = order(p, "weixin");
            JsonObject d = new JsonObject();
            d.addProperty("partnerId", "1900000109");
            d.addProperty("prepayId", "wx" + s(o, "out_trade_no"));
            d.addProperty("nonceStr", hex(sha256(s(o, "out_trade_no") + System.nanoTime())).substring(0, 32));
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("out_trade_no", s(o, "out_trade_no"));
            d.addProperty("notify_url", s(o, "notify_url"));
            // The sign is the upper-case hex SHA-256 of this JSON. WeChat Pay signs differently:
            // an MD5 or HMAC-SHA256 over the sorted key=value pairs, together with the merchant
            // key. partnerId is fixed here and prepayId is made from the order number, not issued
            // by WeChat Pay.
            d.addProperty("sign", hex(sha256(d.toString())).toUpperCase());
            return d;
        });
        api.put("/pay/wxCreateOrderCheck", (p, r) -> {
            JsonObject o = paidOrder(p);
            JsonObject d = new JsonObject();
            d.addProperty("out_trade_no", s(o, "out_trade_no"));
            d.addProperty("payType", s(o, "type"));
            return d;
        });
        api.put("/pay/alCreateOrderCheck", (p, r) -> str(s(paidOrder(p), "type"))); // answered whole as PayBean: see exchange
        // Any POST that names the order marks it paid and subscribes its user here. There is none
        // of the signed notification that Alipay or WeChat Pay send to a notify_url.
        api.put("/pay/notify", (p, r) -> {
            JsonObject o = orders.get(s(p, "outTradeNo"));
            if (o == null) {
                throw new Fail("101", "订单不存在");
            }
            if (!o.get("paid").getAsBoolean()) {
                o.addProperty("paid", true);
                JsonObject u = users.get(s(o, "phone"));
                String list = s(o, "type").equals("1") ? "memories" : "courses";
                if (!subscribed(u, list, s(o, "itemId"))) {
                    u.getAsJsonArray(list).add(s(o, "itemId"));
                }
            }
            return str("");
        });
    }

    // ---------------------------------------------------------------- users

    /**
     * The user named by userPhone (or phone_num) and token. A token that does not belong to the
     * phone answers 103; so does a missing user when one is required.
     */
    private JsonObject user(JsonObject p, boolean required) throws Fail {
        String phone = p.has("userPhone") ? s(p, "userPhone") : s(p, "phone_num");
        JsonObject u = users.get(phone);
        if (p.has("token") && !phone.isEmpty() && (u == null || !s(u, "token").equals(s(p, "token")))) {
            throw new Fail("103", "登录已过期，请重新登录");
        }
        if (u != null && !p.has("token")) {   // a phone without a token names nobody: a guest
            u = null;
        }
        if (required && u == null) {
            throw new Fail("103", "登录已过期，请重新登录");
        }
        return u;
    }

    /** The user of userPhone, for the requests that send no token. */
    private JsonObject byPhone(JsonObject p) throws Fail {
        JsonObject u = users.get(s(p, "userPhone"));
        if (u == null) {
            throw new Fail("101", "用户不存在");
        }
        return u;
    }

    private JsonObject newUser(String phone, String password) throws Fail {
        if (!phone.matches("1\\d{10}") || password.isEmpty()) {
            throw new Fail("101", "手机号或密码格式不正确");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", users.size() + 1);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("token", "tk-" + phone + "-" + hex(sha256(phone + System.nanoTime())).substring(0, 4));
        u.addProperty("nickName", "用户" + phone.substring(7));
        u.addProperty("genter", "1");
        u.addProperty("headImg", "/img/head.png");
        u.addProperty("freeCount", seed.get("newUserFreeCount").getAsInt());
        for (String key : new String[]{"associatedWx", "associatedQq", "associatedWb"}) {
            u.addProperty(key, "");
        }
        for (String key : new String[]{"courses", "memories", "unlocked", "collections"}) {
            u.add(key, new JsonArray());
        }
        seed.getAsJsonArray("users").add(u);
        users.put(phone, u);
        return u;
    }

    private JsonObject login(JsonObject u) {
        JsonObject user = new JsonObject();
        user.addProperty("phoneNum", s(u, "phone"));
        user.addProperty("nickName", s(u, "nickName"));
        user.addProperty("genter", s(u, "genter"));
        user.addProperty("headImg", img(s(u, "headImg")));
        user.addProperty("associatedWx", s(u, "associatedWx"));
        user.addProperty("associatedQq", s(u, "associatedQq"));
        user.addProperty("associatedWb", s(u, "associatedWb"));
        user.addProperty("freeCount", u.get("freeCount").getAsInt());
        user.addProperty("inviteNum", invitations(u).size());
        user.addProperty("points", points(u));
        JsonObject d = new JsonObject();
        d.addProperty("token", s(u, "token"));
        d.addProperty("userId", u.get("id").getAsInt());
        d.add("user", user);
        return d;
    }

    private int points(JsonObject u) {
        int sum = 0;
        for (JsonElement e : seed.getAsJsonArray("points")) {
            if (s(e.getAsJsonObject(), "phone").equals(s(u, "phone"))) {
                sum += e.getAsJsonObject().get("points").getAsInt();
            }
        }
        return sum;
    }

    private JsonArray invitations(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("invitations")) {
            if (s(e.getAsJsonObject(), "phone").equals(s(u, "phone"))) {
                list.add(e);
            }
        }
        return list;
    }

    private static boolean subscribed(JsonObject u, String list, String id) {
        return u != null && u.getAsJsonArray(list).contains(new JsonPrimitive(id));
    }

    private int subscribers(String list, String id) {
        int n = 0;
        for (JsonObject u : users.values()) {
            n += subscribed(u, list, id) ? 1 : 0;
        }
        return n;
    }

    // ---------------------------------------------------------------- courses and words

    private JsonObject course(String id) throws Fail {
        JsonObject c = courses.get(id);
        if (c == null) {
            throw new Fail("101", "课程不存在");
        }
        return c;
    }

    private JsonObject unit(String id) throws Fail {
        JsonObject un = units.get(id);
        if (un == null) {
            throw new Fail("101", "单元不存在");
        }
        return un;
    }

    private JsonObject word(String id) throws Fail {
        JsonObject w = words.get(id);
        if (w == null) {
            throw new Fail("101", "单词不存在");
        }
        return w;
    }

    private JsonObject memory(String id) throws Fail {
        JsonObject m = memories.get(id);
        if (m == null) {
            throw new Fail("101", "课程不存在");
        }
        return m;
    }

    /** 1 when the user may open the word: its course subscribed or the word unlocked. */
    private static int payType(JsonObject u, JsonObject w) {
        return subscribed(u, "courses", s(w, "class_id")) || subscribed(u, "unlocked", s(w, "id")) ? 1 : 0;
    }

    private static JsonObject collection(JsonObject u, String wordId) {
        for (JsonElement c : u.getAsJsonArray("collections")) {
            if (s(c.getAsJsonObject(), "wordId").equals(wordId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The unit's words (unitId), each as {@link #wordJson}. */
    private List<JsonElement> unitWords(JsonObject p, JsonObject u) throws Fail {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement w : unit(s(p, "unitId")).getAsJsonArray("words")) {
            list.add(wordJson(w.getAsJsonObject(), u));
        }
        return list;
    }

    /** One word under every name the word beans use (AllWordsBean, SubwordsBean, WordFlipBean, LikeWordsBean). */
    private JsonObject wordJson(JsonObject w, JsonObject u) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"word", "phonogram", "split", "word_explain", "associate", "unit_id", "class_id"}) {
            o.addProperty(key, s(w, key));
        }
        o.addProperty("id", s(w, "id"));
        o.addProperty("wordId", s(w, "id"));
        o.addProperty("imgUrl", img(s(w, "imgUrl")));
        o.addProperty("img_id", img(s(w, "imgUrl")));
        o.addProperty("payType", payType(u, w));
        o.addProperty("allPayType", subscribed(u, "courses", s(w, "class_id")) ? 1 : 0);
        o.addProperty("collectionType", collection(u, s(w, "id")) != null ? 1 : 0);
        return o;
    }

    // ---------------------------------------------------------------- home, memory, notices, questions

    private JsonArray images(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("url", img(s(o, "url")));
            out.add(o);
        }
        return out;
    }

    private JsonArray memoryList(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject m : memories.values()) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"id", "title", "content", "url"}) {
                o.addProperty(key, s(m, key));
            }
            for (String key : new String[]{"likes", "views", "total_lessons"}) {
                o.addProperty(key, m.get(key).getAsInt());
            }
            o.addProperty("imgUrl", img(s(m, "imgUrl")));
            o.addProperty("orders", m.get("orders").getAsInt() + subscribers("memories", s(m, "id")));
            o.addProperty("full_price", m.get("full_price").getAsDouble());
            o.addProperty("preferentialPrice", price(m, u));
            o.addProperty("payType", subscribed(u, "memories", s(m, "id")) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    private JsonArray notices(String type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            if (s(e.getAsJsonObject(), "noticeType").equals(type)) {
                list.add(e);
            }
        }
        return list;
    }

    /** A question (or an answer) as QuestionListBean: the author's nickName and head image. */
    private JsonObject questionJson(JsonObject q) {
        JsonObject author = users.get(s(q, "phone"));
        JsonObject o = new JsonObject();
        o.addProperty("id", s(q, "id"));
        o.addProperty("content", s(q, "content"));
        o.addProperty("createTime", s(q, "createTime"));
        o.addProperty("likesCount", q.get("likesCount").getAsInt());
        o.addProperty("answersCount", q.getAsJsonArray("answers").size());
        o.addProperty("nickName", author == null ? s(q, "phone") : s(author, "nickName"));
        o.addProperty("imgUrl", img(author == null ? "/img/head.png" : s(author, "headImg")));
        return o;
    }

    // ---------------------------------------------------------------- orders

    /** The price after the invitation discount: full_price - invitations * discount, at least minPrice. */
    private double price(JsonObject item, JsonObject u) {
        int invites = u == null ? 0 : invitations(u).size();
        double full = item.get("full_price").getAsDouble();
        return Math.max(item.get("minPrice").getAsDouble(), full - invites * item.get("discount").getAsDouble());
    }

    /** Creates an unpaid order: type 0 a course (classId), type 1 a memory course (memoryId). */
    private JsonObject order(JsonObject p, String channel) throws Fail {
        JsonObject u = user(p, true);
        String type = s(p, "type").equals("1") ? "1" : "0";
        JsonObject item = type.equals("1") ? memory(s(p, "memoryId")) : course(s(p, "classId"));
        JsonObject o = new JsonObject();
        o.addProperty("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial));
        o.addProperty("phone", s(u, "phone"));
        o.addProperty("type", type);
        o.addProperty("itemId", s(item, "id"));
        o.addProperty("subject", type.equals("1") ? s(item, "title") : s(item, "class_name") + s(item, "grade_name"));
        o.addProperty("total_amount", money(price(item, u)));
        o.addProperty("channel", channel);
        o.addProperty("notify_url", url() + "/pay/notify");
        o.addProperty("create_time", now());
        o.addProperty("paid", false);
        orders.put(s(o, "out_trade_no"), o);
        return o;
    }

    /** The user's order outTradeNo, if paid; else 107 (unpaid) or 101 (no such order). */
    private JsonObject paidOrder(JsonObject p) throws Fail {
        JsonObject u = user(p, true);
        JsonObject o = orders.get(s(p, "outTradeNo"));
        if (o == null || !s(o, "phone").equals(s(u, "phone"))) {
            throw new Fail("101", "订单不存在");
        }
        if (!o.get("paid").getAsBoolean()) {
            throw new Fail("107", "订单尚未支付");
        }
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/v3".length());
            byte[] body = read(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET")) {
                byte[] bytes = uploads.containsKey(path) ? uploads.get(path) : path.startsWith("/img/") ? png(path) : null;
                send(ex, bytes == null ? 404 : 200, "image/png", bytes == null ? new byte[0] : bytes);
                return;
            }
            if ("down".equals(fault)) {
                ex.close();
                return;
            }
            if ("garbled".equals(fault)) {
                send(ex, 502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api handler = api.get(path);
            if (handler == null) {
                send(ex, 404, "application/json; charset=utf-8", reply("404", "没有这个接口", str(""), null).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = new Request();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String paramStr = contentType != null && contentType.startsWith("multipart/")
                    ? multipart(body, contentType, r) : form(new String(body, StandardCharsets.UTF_8));
            JsonObject p = paramStr == null || paramStr.isEmpty() ? new JsonObject() : JsonParser.parseString(paramStr).getAsJsonObject();
            // the Alipay check is read whole into PayBean: code, msg and payType at the top
            boolean whole = path.equals("/pay/alCreateOrderCheck");
            JsonObject out;
            try {
                JsonElement data = handler.call(p, r);
                out = whole ? reply("200", "支付成功", str(""), data.getAsString()) : reply("200", "成功", data, null);
            } catch (Fail f) {
                out = reply(f.code, f.getMessage(), str(""), whole ? "" : null);
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", reply("500", "服务器错误: " + e, str(""), null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"code","message","data"}; with a payType also "msg" and "payType" (PayBean read whole). */
    private static JsonObject reply(String code, String message, JsonElement data, String payType) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        if (payType != null) {
            o.addProperty("msg", message);
            o.addProperty("payType", payType);
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** paramStr of an application/x-www-form-urlencoded body. */
    private static String form(String body) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("paramStr")) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** paramStr of a multipart/form-data body; the bytes of its file part go to r.file. */
    private static String multipart(byte[] body, String contentType, Request r) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
        String paramStr = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.file = bytes;
            } else if (headers.contains("name=\"paramStr\"")) {
                paramStr = new String(bytes, StandardCharsets.UTF_8);
            }
        }
        return paramStr;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A small solid PNG whose colour comes from its name, so that images tell apart. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    /** A seed image path ("/img/...", "/upload/...") as a URL of this server; other values as they are. */
    private String img(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    /** A member as a string, "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonElement str(String s) {
        return new JsonPrimitive(s);
    }

    /** A page of the list by pageIndex (1-based, default 1); past the last: 106. */
    private static JsonArray page(List<JsonElement> list, JsonObject p) throws Fail {
        int index = p.has("pageIndex") ? p.get("pageIndex").getAsInt() : 1;
        int from = (index - 1) * PAGE;
        if (index < 1 || from >= list.size()) {
            throw new Fail("106", "没有更多数据了");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list.subList(from, Math.min(from + PAGE, list.size()))) {
            out.add(e);
        }
        return out;
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
