/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) that answers the app's endpoints with the envelope {"code": 1 on success, "msg",
 * "res"} and the field names of the app's beans, doing the work on a store in memory. A user comes into
 * being at the first SMS login; the last captcha and SMS code per phone are kept, for a test to read with
 * its own call. Tests start it once in-process and point Config.BASE_URL at it.
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {
    /** the login stays valid this long (User.expireTime, in milliseconds) */
    static final long LOGIN_VALID_MS = 7L * 24 * 3600 * 1000;

    /** a request the server turns down: answered with code 0 and the message */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    /** a success answered with its own message instead of the usual one */
    static class Reply {
        final String msg;
        final Object res;

        Reply(String msg, Object res) {
            this.msg = msg;
            this.res = res;
        }
    }

    /**
     * What a handler returns becomes "res" (a Reply also sets "msg"); a Refused it throws is
     * answered with code 0.
     */
    interface Handler {
        Object handle(Request request) throws Refused;
    }

    /** one call: its form fields, its uploaded files (multipart) and the user its token belongs to (null when none) */
    static class Request {
        final Map<String, String> params;
        private final Map<String, List<byte[]>> files;
        final JSONObject user;

        Request(Map<String, String> params, JSONObject user) {
            this(params, new HashMap<>(), user);
        }

        Request(Map<String, String> params, Map<String, List<byte[]>> files, JSONObject user) {
            this.params = params;
            this.files = files;
            this.user = user;
        }

        /** the contents of the files uploaded under this name, in their order (none: empty) */
        List<byte[]> files(String name) {
            // A name with no uploads gets a fresh list that is not stored, so adding to it changes
            // nothing.
            return files.getOrDefault(name, new ArrayList<>());
        }

        String param(String name) {
            String value = params.get(name);
            // An absent field and a blank one both read as "", so require refuses either.
            return value == null ? "" : value.trim();
        }

        String require(String name, String message) throws Refused {
            String value = param(name);
            if (value.isEmpty()) {
                throw new Refused(message);
            }
            return value;
        }

        JSONObject user() throws Refused {
            if (user == null) {
                throw new Refused("请先登录");
            }
            return user;
        }
    }

    private final HttpServer http;
    final Map<String, Handler> handlers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Ids start at 100000 and are shared by users, addresses, messages and files, so no two things
     * of any kind share one.
     */
    private int nextId = 100000;

    final Map<String, JSONObject> usersByPhone = new HashMap<>();
    final Map<String, JSONObject> usersByToken = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<JSONObject>> addresses = new HashMap<>();
    /** every order, of goods and of VIP membership, in the order they were placed */
    final List<JSONObject> orders = new ArrayList<>();
    /** each user's collected goods ("1") and shops ("2"), newest first */
    private final Map<String, List<String>> collections = new HashMap<>();
    private final List<JSONObject> systemMessages = new ArrayList<>();
    /** uploaded files by name, served at /files/NAME (see saveFile) */
    private final Map<String, byte[]> files = new HashMap<>();
    /** calls to a shop's member that a user may still make: granted, and made */
    private final Map<String, int[]> calls = new HashMap<>();

    /** the catalogue: shops, system messages ... */
    final JSONObject seed;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/files/", this::serveFile);
        // The path is relative, so the server must be started from the project root. The seed must
        // hold a "systemMessages" array.
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        for (Object message : seed.getJSONArray("systemMessages")) {
            systemMessages.add((JSONObject) message);
        }
        // Each register puts into the same map, so an area registered later replaces an earlier
        // handler with the same path.
        registerLogin();
        registerAddresses();
        registerMessages();
        // each area's endpoints, in a class of its own beside this one
        ShoppingEndpoints.register(this);
        LoginEndpoints.register(this);
        HomeEndpoints.register(this);
        MineEndpoints.register(this);
        GoodsEndpoints.register(this);
        TeacherEndpoints.register(this);
        OrderEndpoints.register(this);
        ShopEndpoints.register(this);

    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** the HTTP server, for an area that serves web pages beside the endpoints */
    HttpServer http() {
        return http;
    }

    /** the last image captcha sent for this phone */
    public synchronized String lastCaptcha(String phone) {
        return captchas.get(phone);
    }

    /** marks the user of this phone as staff, as the operators would */
    public synchronized void makeStaff(String phone) {
        // The phone must have logged in at least once, since users come into being only at their
        // first SMS login.
        usersByPhone.get(phone).put("isStaff", 1);
    }

    /** makes the user of this phone staff of the shop, as the shop's owner would */
    public synchronized void makeStaff(String phone, String shopId) throws Refused {
        OrderEndpoints.makeStaff(this, phone, shopId);
    }

    /** a courier's step (status as the express feed names it, e.g. 揽收, 在途, 签收) on the order's parcel */
    public synchronized void addExpressStep(String orderNo, String status, String context) throws Refused {
        OrderEndpoints.addExpressStep(order(orderNo), status, context);
    }

    /** the last SMS code sent to this phone */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /**
     * Each digit is drawn on its own and leading zeros are kept, e.g. digits(4) may give "0427".
     */
    String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    // ---- login ----

    private void registerLogin() {
        handlers.put("user/getLoginCode", request -> {
            String phone = request.require("username", "请输入手机号");
            String code = digits(4);
            // A new captcha for the phone replaces the previous one.
            captchas.put(phone, code);
            return captchaImage(code);
        });
        handlers.put("user/loginSendSMSCode", request -> {
            String phone = request.require("phone", "请输入手机号");
            // The captcha is taken out before it is checked, so a wrong guess also uses it up and
            // a new one must be asked for.
            String captcha = captchas.remove(phone);
            if (captcha == null || !captcha.equalsIgnoreCase(request.param("verifyCode"))) {
                throw new Refused("图形验证码错误");
            }
            smsCodes.put(phone, digits(6));
            return "验证码已发送";
        });
        handlers.put("user/smsCodeLogin", request -> {
            String phone = request.require("phone", "请输入手机号");
            String code = smsCodes.get(phone);
            // A wrong SMS code leaves the code in place for another try; only a successful login
            // removes it.
            if (code == null || !code.equals(request.param("smsCode"))) {
                throw new Refused("短信验证码错误");
            }
            smsCodes.remove(phone);
            JSONObject user = usersByPhone.get(phone);
            if (user == null) {
                user = new JSONObject();
                user.put("id", newId());
                // The last four digits name the user, e.g. 13800001234 gives 用户1234; a shorter
                // phone is used whole.
                user.put("memberName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.put("memberMobilePhone", phone);
                user.put("type", 1);
                user.put("level", 0);
                user.put("openShop", "0");
                user.put("isStaff", 0);
                usersByPhone.put(phone, user);
            }
            return login(user);
        });
    }

    /** a new token for the user, valid from now */
    JSONObject login(JSONObject user) {
        // Dropping the old token first means only the newest login's token is accepted.
        String old = user.getString("token");
        if (old != null) {
            usersByToken.remove(old);
        }
        String token = UUID.randomUUID().toString();
        user.put("token", token);
        user.put("imToken", "im-" + user.getString("id"));
        user.put("loginTime", System.currentTimeMillis());
        // This is a duration, not an instant; loginTime marks its start.
        user.put("expireTime", LOGIN_VALID_MS);
        usersByToken.put(token, user);
        return user;
    }

    /** the captcha drawn as a PNG, Base64-encoded */
    private static String captchaImage(String code) throws Refused {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x8E0B20));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        // The code is drawn at baseline (14, 29) inside the 100×40 image.
        g.drawString(code, 14, 29);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            // A failed encoding reaches the client as code 0 rather than as an HTTP error.
            throw new Refused("验证码生成失败");
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // ---- shipping addresses ----

    private static final String[] ADDRESS_FIELDS = {"name", "phone", "provinceName", "provinceCode", "cityName",
            "cityCode", "areaName", "areaCode", "detailAddress"};

    /** the seed's goods (mall goods, teachers' services, hotel rooms) with this id */
    JSONObject goods(String id) throws Refused {
        for (Object goods : seed.getJSONArray("goods")) {
            if (((JSONObject) goods).getString("id").equals(id)) {
                return (JSONObject) goods;
            }
        }
        throw new Refused("商品不存在");
    }

    JSONObject shop(String id) throws Refused {
        JSONObject shop = shopOrNull(id);
        if (shop == null) {
            throw new Refused("店铺不存在");
        }
        return shop;
    }

    JSONObject shopOrNull(String id) {
        for (Object shop : seed.getJSONArray("shops")) {
            if (((JSONObject) shop).getString("id").equals(id)) {
                return (JSONObject) shop;
            }
        }
        return null;
    }

    JSONObject order(String orderNo) throws Refused {
        for (JSONObject order : orders) {
            if (order.getString("outTradeNo").equals(orderNo)) {
                return order;
            }
        }
        throw new Refused("订单不存在");
    }

    List<String> collections(JSONObject user, String type) {
        // The key joins the user id and the type, e.g. "100000/1" for that user's collected goods.
        return collections.computeIfAbsent(user.getString("id") + "/" + type, key -> new ArrayList<>());
    }

    /** the user's default address, else the newest, else null */
    JSONObject defaultAddress(JSONObject user) {
        for (JSONObject address : addressesOf(user)) {
            if (address.getIntValue("defaultAddress") == 1) {
                return address;
            }
        }
        // New addresses are inserted at index 0, so the first one is the newest.
        return addressesOf(user).isEmpty() ? null : addressesOf(user).get(0);
    }

    /**
     * The payment of an order succeeded, as WeChat's or Alipay's notice would tell the server: a test's
     * own call. The order becomes paid; a VIP order makes its user a VIP.
     */
    public synchronized void markPaid(String orderNo) throws Refused {
        JSONObject order = order(orderNo);
        // Only an unpaid order (status 0) moves on, so marking it paid twice changes nothing.
        if (order.getIntValue("status") != 0) {
            return;
        }
        order.put("status", 1);
        order.put("expressStatus", 0);
        order.put("transTime", String.valueOf(System.currentTimeMillis()));
        if (order.getBooleanValue("vip")) {
            // The VIP goes to the user whose id matches the order's memberId; level 2 is what this
            // server grants.
            for (JSONObject user : usersByPhone.values()) {
                if (user.getString("id").equals(order.getString("memberId"))) {
                    user.put("level", 2);
                }
            }
        }
    }

    List<JSONObject> addressesOf(JSONObject user) {
        return addresses.computeIfAbsent(user.getString("id"), id -> new ArrayList<>());
    }

    private JSONObject address(Request request) throws Refused {
        String id = request.require("id", "地址不存在");
        for (JSONObject address : addressesOf(request.user())) {
            if (address.getString("id").equals(id)) {
                return address;
            }
        }
        throw new Refused("地址不存在");
    }

    /** fills the address from the form; the new default address takes the mark from the others */
    private JSONObject fillAddress(Request request, JSONObject address) throws Refused {
        // All checks come before the first write, so a refused form leaves an edited address
        // unchanged.
        request.require("name", "请填写收货人");
        request.require("phone", "请填写手机号码");
        request.require("provinceName", "请选择所在地区");
        request.require("detailAddress", "请填写详细地址");
        for (String field : ADDRESS_FIELDS) {
            address.put(field, request.param(field));
        }
        int isDefault = "1".equals(request.param("defaultAddress")) ? 1 : 0;
        if (isDefault == 1) {
            // On an edit this also clears the address being saved; the put below sets it again. A
            // new address is not in the list yet.
            for (JSONObject other : addressesOf(request.user())) {
                other.put("defaultAddress", 0);
            }
        }
        address.put("defaultAddress", isDefault);
        return address;
    }

    private void registerAddresses() {
        handlers.put("user/queryShippingAddressList", request -> addressesOf(request.user()));
        handlers.put("user/shippingAddressAdd", request -> {
            JSONObject address = new JSONObject();
            address.put("id", newId());
            fillAddress(request, address);
            // Inserted first, so lists run newest first.
            addressesOf(request.user()).add(0, address);
            return address;
        });
        handlers.put("user/shippingAddressEdit", request -> fillAddress(request, address(request)));
        handlers.put("user/shippingAddressDel", request -> {
            addressesOf(request.user()).remove(address(request));
            return "删除成功";
        });
    }

    // ---- messages and chat ----

    /** a system message sent now to every user, as the operators would */
    public synchronized void sendSystemMessage(String title, String content, String type) {
        JSONObject message = new JSONObject();
        message.put("id", newId());
        message.put("title", title);
        message.put("content", content);
        message.put("type", type);
        message.put("createTime", System.currentTimeMillis());
        systemMessages.add(message);
    }

    /** calls a user may make to a shop's member, as a paid consultation gives them */
    public synchronized void grantCalls(String userId, String shopMemberId, int count) {
        // The array holds {granted, made} for the pair "userId/shopMemberId"; grants add up.
        calls.computeIfAbsent(userId + "/" + shopMemberId, key -> new int[2])[0] += count;
    }

    JSONObject shopByMember(String memberId) throws Refused {
        for (Object shop : seed.getJSONArray("shops")) {
            if (((JSONObject) shop).getString("memberId").equals(memberId)) {
                return (JSONObject) shop;
            }
        }
        throw new Refused("店铺不存在");
    }

    private JSONObject callInfo(Request request) throws Refused {
        // An unknown pair reads as 0 granted, 0 made, and nothing is stored.
        int[] count = calls.getOrDefault(request.user().getString("id") + "/" + request.require("shopMemberId", "请选择老师"), new int[2]);
        JSONObject info = new JSONObject();
        info.put("callCount", count[0]);
        info.put("doneCallCount", count[1]);
        return info;
    }

    private void registerMessages() {
        handlers.put("message/querySystemMsgList", request -> {
            // Called only so that a caller without a login is refused.
            request.user();
            List<JSONObject> newestFirst = new ArrayList<>(systemMessages);
            // The copy is sorted, so systemMessages keeps its insertion order. lastTime is still
            // written onto the shared objects, in the JVM's default time zone.
            newestFirst.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (JSONObject message : newestFirst) {
                message.put("lastTime", format.format(new Date(message.getLongValue("createTime"))));
            }
            return page(newestFirst, request);
        });
        handlers.put("user/queryChatUserAndLogo", request -> {
            String id = request.require("id", "用户不存在");
            JSONObject info = new JSONObject();
            info.put("account_id", id);
            // Users are searched first; an id that is neither a user nor a shop's member is
            // refused as 店铺不存在.
            for (JSONObject user : usersByPhone.values()) {
                if (user.getString("id").equals(id)) {
                    info.put("memberName", user.getString("memberName"));
                    info.put("memberHeadUrl", user.getString("memberHeadUrl"));
                    return info;
                }
            }
            JSONObject shop = shopByMember(id);
            info.put("memberName", shop.getString("name"));
            info.put("memberHeadUrl", shop.getString("logo"));
            return info;
        });
        handlers.put("shop/queryWelcomeList", request -> {
            String memberId = request.require("memberId", "店铺不存在");
            JSONObject welcome = new JSONObject();
            JSONObject shop;
            try {
                shop = shopByMember(memberId);
            } catch (Refused e) {
                // a member without a shop has no welcome
                return welcome;
            }
            welcome.put("welcomeText", shop.get("welcomeText"));
            welcome.put("welcomeQuestion", shop.get("welcomeQuestion"));
            return welcome;
        });
        handlers.put("kefu/commonQuestions", request -> seed.getJSONArray("commonQuestions"));
        handlers.put("call/queryCallCount", request -> {
            JSONObject info = callInfo(request);
            // Calls are left while granted exceeds made.
            boolean left = info.getIntValue("callCount") > info.getIntValue("doneCallCount");
            return new Reply(left ? "可以拨打" : "您的通话次数已用完，请先购买老师的服务", info);
        });
        handlers.put("call/call", request -> {
            JSONObject info = callInfo(request);
            if (info.getIntValue("callCount") <= info.getIntValue("doneCallCount")) {
                throw new Refused("您的通话次数已用完，请先购买老师的服务");
            }
            // The entry exists here: a missing one reads 0/0 and was refused above, and only
            // grantCalls creates entries.
            calls.get(request.user().getString("id") + "/" + request.param("shopMemberId"))[1]++;
            return callInfo(request);
        });
    }

    /** one page of a list: the form fields page (from 1) and rows, as {"data": [...]} */
    static JSONObject page(List<?> items, Request request) {
        // Page 3 with 20 rows gives items 40 to 59; a page past the end gives an empty list.
        // Missing or non-numeric values fall back to page 1, 20 rows.
        int page = Math.max(1, parseInt(request.param("page"), 1));
        int rows = Math.max(1, parseInt(request.param("rows"), 20));
        JSONObject result = new JSONObject();
        int from = Math.min(items.size(), (page - 1) * rows);
        // Copied so the reply does not hold a view of the caller's list.
        result.put("data", new ArrayList<>(items.subList(from, Math.min(items.size(), from + rows))));
        return result;
    }

    static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        // Leading slashes are stripped, e.g. "/user/getLoginCode" looks up "user/getLoginCode".
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        JSONObject reply = new JSONObject();
        try {
            Handler handler = handlers.get(path);
            if (handler == null) {
                throw new Refused("接口不存在: " + path);
            }
            byte[] raw = readBody(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, List<byte[]>> uploads = new HashMap<>();
            Map<String, String> params = contentType != null && contentType.startsWith("multipart/form-data")
                    ? parseMultipart(raw, contentType, uploads) : parseForm(new String(raw, StandardCharsets.UTF_8));
            Object res;
            // Handlers read and change the shared maps, so they run under the same lock as the
            // public test calls.
            synchronized (this) {
                // A missing or unknown token header gives a null user, which user() refuses.
                res = handler.handle(new Request(params, uploads, usersByToken.get(exchange.getRequestHeaders().getFirst("token"))));
            }
            reply.put("code", 1);
            reply.put("msg", res instanceof Reply ? ((Reply) res).msg : "操作成功");
            reply.put("res", res instanceof Reply ? ((Reply) res).res : res);
        } catch (Refused refused) {
            reply.put("code", 0);
            reply.put("msg", refused.getMessage());
        }
        // Without this flag fastjson would write an object that appears twice as a "$ref"
        // reference instead of in full.
        byte[] body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The status is always 200; only "code" in the body tells a refusal from a success.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    /** a multipart/form-data body: text fields into the map returned, files (parts with a filename) into files */
    private static Map<String, String> parseMultipart(byte[] body, String contentType, Map<String, List<byte[]>> files) {
        Map<String, String> params = new HashMap<>();
        // The boundary is taken from the header, quoted or not, e.g. boundary="abc" gives abc.
        String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps each char to exactly one byte, so the delimiter matches the raw body
        // bytewise.
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // the body starts with the delimiter less its CRLF
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            // past "--boundary" and its CRLF
            int headersStart = start + delimiter.length;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            // The next delimiter begins with the CRLF that ends this part's content, so that CRLF
            // stays out of the content.
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            if (headers.contains("filename=")) {
                files.computeIfAbsent(name, key -> new ArrayList<>()).add(content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            // Skipping the CRLF leaves start at "--boundary" again. After the closing
            // "--boundary--" no header end follows, so the loop stops.
            start = next + 2;
        }
        return params;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** keeps an uploaded file and gives the address it is served at */
    synchronized String saveFile(String prefix, byte[] content) {
        // Names are the prefix and a fresh id, e.g. "avatar-100007", served at this server's
        // actual port.
        String name = prefix + "-" + newId();
        files.put(name, content);
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    /** GET /files/NAME: an uploaded file */
    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (this) {
            file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        if (file == null) {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        // "a=1&&b=2" skips the empty pair; a pair without '=' gets ""; a repeated name keeps its
        // last value; '+' decodes to a space.
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
