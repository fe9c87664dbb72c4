/*
 * Part of the backend stand-in (see BackendServer): a shop owner's tools. Applying to open a shop
 * (shop/queryShopApplyInfo, shop/applyJoinShopv2 and shop/applyJoinShopUpdateV2, a new applicant after the
 * real-person check user/describeVerifyToken and user/describeVerifyResult), the owner's shop and its editing
 * (shop/myShopDetails, shop/shopDataPerfect), the shop's coupons (coupon/*), its orders (shopOrder/shopOrderPage),
 * the income report and its withdrawal (report/*, bank/queryBankInfo) and the commission report and its
 * withdrawal (spread/spreadReport, spread/spreadWithdrawalInfo, spread/withdrawal).
 *
 * The operators' and outside parties' acts are a test's own calls on ShopEndpoints.of(server): approve or
 * refuse an application, the real-person check's verdict, and making a user the owner of a seed shop (the
 * user's id becomes the shop's memberId, so use it on a new user and log in again).
 *
 * Rules kept simple: an order's income is its actualMoney; the commission is 10% of the actualMoney of the goods
 * orders placed by the users one recruited (their spreadMemberId, see MineEndpoints). The money of a paid order
 * (status 1 or 2) can be withdrawn (report type 1), an order not paid yet is still to come (4), a withdrawal puts
 * its orders under review (2) until the operators pay it out (3). A withdrawal needs a bound bank card, at least
 * 10 yuan and the SMS code, and costs 1%.
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class ShopEndpoints {
    private static final Map<BackendServer, ShopEndpoints> ALL = new WeakHashMap<>();
    private static final BigDecimal COMMISSION_RATE = new BigDecimal("0.10");
    private static final BigDecimal FEE_RATE = new BigDecimal("0.01");
    private static final BigDecimal MIN_WITHDRAWAL = new BigDecimal("10.00");
    private static final String RUZHU = "1. 入驻老师须实名认证并绑定本人银行卡；\n2. 请如实填写资料并上传资质证明，平台将在3个工作日内审核；\n"
            + "3. 审核通过后即可装修店铺、发布服务项目；\n4. 服务收入可在“提现”中申请提现。";

    private final BackendServer server;
    /** each user's shop application */
    private final Map<String, JSONObject> applications = new HashMap<>();
    /** each user's real-person check: {authStatus, authErrorSum} */
    private final Map<String, JSONObject> auths = new HashMap<>();
    /** the real-person check's verdict per user, as the verification service would give it */
    private final Map<String, Boolean> verdicts = new HashMap<>();
    /** the user each verification (bizId) was started for */
    private final Map<String, String> verifications = new HashMap<>();
    /** the withdrawals asked for, oldest first */
    private final List<JSONObject> withdrawals = new ArrayList<>();

    private ShopEndpoints(BackendServer server) {
        this.server = server;
    }

    /** the shop endpoints' store of this server */
    public static synchronized ShopEndpoints of(BackendServer server) {
        return ALL.get(server);
    }

    // ---- a test's own calls: the operators and the verification service ----

    /** the verification service's verdict on this user's face check (until then: not verified) */
    public void realPersonVerdict(String phone, boolean passed) {
        synchronized (server) {
            verdicts.put(server.usersByPhone.get(phone).getString("id"), passed);
        }
    }

    /** the operators approve the user's application: a new shop opens and the user becomes its owner */
    public JSONObject approve(String phone) throws BackendServer.Refused {
        synchronized (server) {
            JSONObject user = server.usersByPhone.get(phone);
            JSONObject application = applications.get(user.getString("id"));
            if (application == null || application.getIntValue("status") != 1) {
                throw new BackendServer.Refused("没有待审核的申请");
            }
            application.put("status", 3);
            JSONObject shop = new JSONObject();
            shop.put("id", server.newId());
            shop.put("memberId", user.getString("id"));
            shop.put("name", application.getString("name"));
            shop.put("logo", "");
            shop.put("logoUrl", "");
            shop.put("type", application.getString("type"));
            shop.put("typeBest", "");
            shop.put("typeBestName", "");
            shop.put("sex", application.getString("keeperSex"));
            shop.put("titleName", application.getString("keeperName") + " · 从业" + application.getString("workYears") + "年");
            shop.put("comment", "");
            shop.put("info", application.getString("goodAtDesc"));
            shop.put("matters", "");
            shop.put("consultCount", "0");
            shop.put("replyString", "0");
            shop.put("recommend", false);
            shop.put("viewCount", 0);
            shop.put("evaluateCount", "0");
            shop.put("creditEval", 5.0);
            shop.put("goodsDTOList", new JSONArray());
            shop.put("caseDTOList", new JSONArray());
            shop.put("welcomeQuestion", new JSONArray());
            server.seed.getJSONArray("shops").add(shop);
            user.put("openShop", "1");
            return shop;
        }
    }

    /** the operators turn the user's application down; the user may change it and send it again */
    public void refuse(String phone, String why) throws BackendServer.Refused {
        synchronized (server) {
            JSONObject application = applications.get(server.usersByPhone.get(phone).getString("id"));
            if (application == null || application.getIntValue("status") != 1) {
                throw new BackendServer.Refused("没有待审核的申请");
            }
            application.put("status", 4);
            application.put("rejectWhy", why);
        }
    }

    /**
     * makes the user of this phone the teacher of a seed shop: the user's id becomes the shop's memberId, and
     * the name and head the shop's, as a chat with the shop shows them
     */
    public void makeShopOwner(String phone, String shopId) throws BackendServer.Refused {
        synchronized (server) {
            JSONObject user = server.usersByPhone.get(phone);
            JSONObject shop = server.shop(shopId);
            user.put("id", shop.getString("memberId"));
            user.put("memberName", shop.getString("name"));
            user.put("memberHeadUrl", shop.getString("logo"));
            user.put("openShop", "1");
        }
    }

    /** the user's application, or null */
    public JSONObject application(String phone) {
        synchronized (server) {
            return applications.get(server.usersByPhone.get(phone).getString("id"));
        }
    }

    // ---- the store ----

    private JSONObject auth(JSONObject user) {
        return auths.computeIfAbsent(user.getString("id"), id -> {
            JSONObject auth = new JSONObject();
            auth.put("authStatus", 0);
            auth.put("authErrorSum", 0);
            return auth;
        });
    }

    /** a bank card (not a WeChat or Alipay account) among the user's payout accounts (MineEndpoints) */
    private boolean bankBound(JSONObject user) throws BackendServer.Refused {
        Object cards = server.handlers.get("user/queryBindBankCardList").handle(new BackendServer.Request(new HashMap<>(), user));
        for (Object card : (List<?>) cards) {
            if ("BANK".equals(((JSONObject) card).getString("accountType"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject myShop(JSONObject user) throws BackendServer.Refused {
        for (Object shop : server.seed.getJSONArray("shops")) {
            if (user.getString("id").equals(((JSONObject) shop).getString("memberId"))) {
                return (JSONObject) shop;
            }
        }
        throw new BackendServer.Refused("您还没有开通店铺");
    }

    /** the shop as the shop's page shows it (shop/shopDetails) */
    private Object detail(JSONObject user, JSONObject shop) throws BackendServer.Refused {
        Map<String, String> params = new HashMap<>();
        params.put("id", shop.getString("id"));
        return server.handlers.get("shop/shopDetails").handle(new BackendServer.Request(params, user));
    }

    private JSONObject shopType(String type) throws BackendServer.Refused {
        for (Object shopType : server.seed.getJSONArray("shopTypes")) {
            if (((JSONObject) shopType).getString("type").equals(type)) {
                return (JSONObject) shopType;
            }
        }
        throw new BackendServer.Refused("请选择店铺类型");
    }

    private void useSmsCode(JSONObject user, String code) throws BackendServer.Refused {
        String phone = user.getString("memberMobilePhone");
        String sent = server.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new BackendServer.Refused("短信验证码错误");
        }
        server.smsCodes.remove(phone);
    }

    /** the application's fields from the form; the photos replace the old ones only when sent */
    private void fill(JSONObject application, BackendServer.Request request) throws BackendServer.Refused {
        String type = shopType(request.require("type", "请选择店铺类型")).getString("type");
        String name = request.require("name", "请输入店铺名称");
        String keeperName = request.require("keeperName", "请输入老师姓名");
        String sex = request.param("keeperSex");
        if (!"1".equals(sex) && !"2".equals(sex)) {
            throw new BackendServer.Refused("请选择性别");
        }
        request.require("latitude", "请选择位置");
        request.require("longitude", "请选择位置");
        request.require("detailAddress", "请选择位置");
        request.require("goodAtDesc", "请输入擅长领域");
        request.require("workYears", "请输入从业时长");
        String licence = upload(request, "doctorLicense");
        if ("10003".equals(type) && licence == null && application.getString("doctorLicense") == null) {
            throw new BackendServer.Refused("请上传医师执业证");
        }
        useSmsCode(request.user(), request.require("smsCode", "请输入验证码"));
        application.put("type", type);
        application.put("name", name);
        application.put("keeperName", keeperName);
        application.put("keeperSex", Integer.parseInt(sex));
        for (String field : new String[]{"latitude", "longitude", "detailAddress", "goodAtDesc", "workYears"}) {
            application.put(field, request.param(field));
        }
        String certificate = upload(request, "qualificationImageFile");
        if (certificate != null) {
            application.put("teacherImage", certificate);
        }
        if (licence != null) {
            application.put("doctorLicense", licence);
        }
        String other = upload(request, "doctorOtherImage");
        if (other != null) {
            application.put("doctorOtherImage", other);
        }
        application.put("status", 1);
        application.put("rejectWhy", "");
    }

    /** keeps the file uploaded under this name and gives its address, or null when none was sent */
    private String upload(BackendServer.Request request, String name) {
        List<byte[]> files = request.files(name);
        return files.isEmpty() || files.get(0).length == 0 ? null : server.saveFile(name, files.get(0));
    }

    private static BigDecimal amount(String value, String message) throws BackendServer.Refused {
        try {
            BigDecimal amount = new BigDecimal(value.trim());
            if (amount.signum() <= 0) {
                throw new BackendServer.Refused(message);
            }
            return amount;
        } catch (NumberFormatException | NullPointerException e) {
            throw new BackendServer.Refused(message);
        }
    }

    /** the shop's texts, specialities, logo, services, cases, greeting and questions from the form, where sent */
    private void perfect(JSONObject shop, BackendServer.Request request) throws BackendServer.Refused {
        Map<String, String> params = request.params;
        if (params.containsKey("shopName")) {
            shop.put("name", request.require("shopName", "请输入店铺名称"));
        }
        if (params.containsKey("bestId")) {
            List<String> values = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (Object detail : shopType(shop.getString("type")).getJSONArray("detailDTOS")) {
                for (String value : request.param("bestId").split(",")) {
                    if (value.trim().equals(((JSONObject) detail).getString("value"))) {
                        values.add(value.trim());
                        labels.add(((JSONObject) detail).getString("label"));
                    }
                }
            }
            shop.put("typeBest", String.join(",", values));
            shop.put("typeBestName", String.join(",", labels));
        }
        String logo = upload(request, "logo");
        if (logo != null) {
            shop.put("logo", logo);
            shop.put("logoUrl", logo);
        }
        for (String text : new String[]{"comment", "info", "matters"}) {
            if (params.containsKey(text)) {
                shop.put(text, request.param(text));
            }
        }
        if (params.containsKey("welcomeText")) {
            welcome(shop, JSON.parseArray(request.param("welcomeText")));
        }
        if (params.containsKey("services")) {
            services(shop, JSON.parseArray(request.param("services")));
        }
        if (params.containsKey("cases")) {
            JSONArray cases = new JSONArray();
            for (Object text : JSON.parseArray(request.param("cases"))) {
                JSONObject item = new JSONObject();
                item.put("caseContent", String.valueOf(text));
                cases.add(item);
            }
            shop.put("caseDTOList", cases);
        }
    }

    /**
     * welcomeText holds either the greeting (one entry of type 1) or the whole list of questions (type 2); a
     * question sent as its answer alone keeps the title it had.
     */
    private static void welcome(JSONObject shop, JSONArray items) {
        for (Object item : items) {
            if (item instanceof JSONObject && "1".equals(((JSONObject) item).getString("type"))) {
                JSONObject greeting = new JSONObject();
                greeting.put("title", ((JSONObject) item).getString("title"));
                greeting.put("content", ((JSONObject) item).getString("content"));
                shop.put("welcomeText", greeting);
                return;
            }
        }
        List<JSONObject> old = new ArrayList<>();
        if (shop.getJSONArray("welcomeQuestion") != null) {
            for (Object question : shop.getJSONArray("welcomeQuestion")) {
                old.add((JSONObject) question);
            }
        }
        JSONArray questions = new JSONArray();
        for (Object item : items) {
            JSONObject question = new JSONObject();
            if (item instanceof JSONObject) {
                question.put("title", ((JSONObject) item).getString("title"));
                question.put("content", ((JSONObject) item).getString("content"));
            } else {
                question.put("title", "");
                question.put("content", String.valueOf(item));
                for (JSONObject was : old) {
                    if (String.valueOf(item).equals(was.getString("content"))) {
                        question.put("title", was.getString("title"));
                        old.remove(was);
                        break;
                    }
                }
            }
            question.put("type", "2");
            questions.add(question);
        }
        shop.put("welcomeQuestion", questions);
    }

    /** the shop's services: one of the same name keeps its goods, a new one becomes goods of the catalogue */
    private void services(JSONObject shop, JSONArray items) throws BackendServer.Refused {
        List<JSONObject> wanted = new ArrayList<>();
        for (Object item : items) {
            JSONObject service = (JSONObject) item;
            String name = service.getString("ServiceName");
            if (name == null || name.trim().isEmpty()) {
                throw new BackendServer.Refused("请输入服务名称");
            }
            BigDecimal price = amount(service.getString("price"), "请输入正确的价格");
            BigDecimal priceVip = amount(service.getString("priceVip"), "请输入正确的VIP价格");
            if (priceVip.compareTo(price) > 0) {
                throw new BackendServer.Refused("VIP价格不能高于普通价格");
            }
            JSONObject line = new JSONObject();
            line.put("name", name.trim());
            line.put("price", ShoppingEndpoints.money(price));
            line.put("priceVip", ShoppingEndpoints.money(priceVip));
            wanted.add(line);
        }
        List<JSONObject> old = new ArrayList<>();
        for (Object service : shop.getJSONArray("goodsDTOList")) {
            old.add((JSONObject) service);
        }
        JSONArray services = new JSONArray();
        BigDecimal low = null;
        for (JSONObject line : wanted) {
            String id = null;
            for (JSONObject was : old) {
                if (was.getString("name").equals(line.getString("name"))) {
                    id = was.getString("id");
                    old.remove(was);
                    break;
                }
            }
            JSONObject goods;
            try {
                goods = id == null ? null : server.goods(id);
            } catch (BackendServer.Refused gone) {
                goods = null;
            }
            if (goods == null) {
                goods = new JSONObject();
                goods.put("id", server.newId());
                goods.put("goodsType", shop.getString("type"));
                goods.put("goodsBigType", 20002);
                goods.put("shopId", shop.getString("id"));
                goods.put("thumUrl", shop.getString("logoUrl"));
                goods.put("picDTOS", new JSONArray());
                goods.put("otherExplain", "一对一,在线沟通");
                goods.put("unit", "次");
                goods.put("orderNum", 0);
                goods.put("stock", 999);
                goods.put("evalNum", 0);
                goods.put("detail", "");
                server.seed.getJSONArray("goods").add(goods);
            }
            goods.put("name", line.getString("name"));
            goods.put("price", line.getString("price"));
            goods.put("priceVip", line.getString("priceVip"));
            line.put("id", goods.getString("id"));
            services.add(line);
            BigDecimal price = new BigDecimal(line.getString("price"));
            low = low == null || price.compareTo(low) < 0 ? price : low;
        }
        shop.put("goodsDTOList", services);
        shop.put("lowPrice", low == null ? null : ShoppingEndpoints.money(low));
    }

    private List<JSONObject> coupons(JSONObject shop) {
        List<JSONObject> coupons = new ArrayList<>();
        for (Object coupon : server.seed.getJSONArray("coupons")) {
            if (shop.getString("id").equals(((JSONObject) coupon).getString("shopId"))) {
                coupons.add((JSONObject) coupon);
            }
        }
        return coupons;
    }

    // ---- reports and withdrawals ----

    /** the day of an order's createTime (epoch milliseconds or "yyyy-MM-dd HH:mm:ss") as "yyyy-MM-dd" */
    private static String day(String createTime) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return day.format(new Date(Long.parseLong(createTime)));
        } catch (NumberFormatException e) {
            try {
                return day.format(day.parse(createTime));
            } catch (ParseException | NullPointerException unreadable) {
                return "";
            }
        }
    }

    /** the report type an order's money is in: 1 withdrawable, 2 under review, 3 withdrawn, 4 to come, else none */
    private static String typeOf(JSONObject order, String withdrawalField) {
        int status = order.getIntValue("status");
        if (status == 0) {
            return "4";
        }
        if (status != 1 && status != 2) {
            return "";
        }
        int withdrawal = order.getIntValue(withdrawalField);
        return withdrawal == 0 ? "1" : withdrawal == 1 ? "2" : "3";
    }

    /** the goods orders whose income is the shop owner's */
    private List<JSONObject> incomeOrders(JSONObject user) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : server.orders) {
            if (user.getString("id").equals(order.getString("shopMemberId")) && !order.getBooleanValue("vip")) {
                found.add(order);
            }
        }
        return found;
    }

    /** the goods orders of the users this user recruited */
    private List<JSONObject> commissionOrders(JSONObject user) {
        List<String> recruits = new ArrayList<>();
        for (JSONObject other : server.usersByPhone.values()) {
            if (user.getString("id").equals(other.getString("spreadMemberId"))) {
                recruits.add(other.getString("id"));
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : server.orders) {
            if (recruits.contains(order.getString("memberId")) && !order.getBooleanValue("vip")) {
                found.add(order);
            }
        }
        return found;
    }

    private static BigDecimal income(JSONObject order, boolean commission) {
        BigDecimal paid = new BigDecimal(order.getString("actualMoney"));
        return commission ? paid.multiply(COMMISSION_RATE).setScale(2, BigDecimal.ROUND_HALF_UP) : paid;
    }

    /** the report (ShopReport) of one type (0: all) between two days: totals and a page of orders, newest first */
    private static JSONObject report(List<JSONObject> orders, boolean commission, BackendServer.Request request) {
        String field = commission ? "spreadWithdrawalStatus" : "withdrawalStatus";
        String type = request.param("type");
        String start = request.param("startTime");
        String end = request.param("endTime");
        List<JSONObject> rows = new ArrayList<>();
        BigDecimal orderMoney = BigDecimal.ZERO;
        BigDecimal income = BigDecimal.ZERO;
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            String orderType = typeOf(order, field);
            String day = day(order.getString("createTime"));
            if (orderType.isEmpty() || !type.isEmpty() && !"0".equals(type) && !type.equals(orderType)
                    || !start.isEmpty() && day.compareTo(start) < 0 || !end.isEmpty() && day.compareTo(end) > 0) {
                continue;
            }
            JSONObject row = (JSONObject) order.clone();
            String money = ShoppingEndpoints.money(income(order, commission));
            row.put(commission ? "rebate" : "withdrawalPrice", money);
            rows.add(row);
            orderMoney = orderMoney.add(new BigDecimal(order.getString("orderMoney")));
            income = income.add(new BigDecimal(money));
        }
        JSONObject report = new JSONObject();
        report.put("dds", String.valueOf(rows.size()));
        report.put("ddje", ShoppingEndpoints.money(orderMoney));
        report.put("drawal", ShoppingEndpoints.money(income));
        report.put("orders", BackendServer.page(rows, request).get("data"));
        return report;
    }

    /** the orders whose money can be withdrawn now */
    private static List<JSONObject> withdrawable(List<JSONObject> orders, String field) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders) {
            if ("1".equals(typeOf(order, field))) {
                found.add(order);
            }
        }
        return found;
    }

    /** WithdrawalInfo of these orders: the amount, the fee and what is paid out */
    private static JSONObject withdrawalInfo(List<JSONObject> orders, boolean commission) {
        BigDecimal amount = BigDecimal.ZERO;
        for (JSONObject order : orders) {
            amount = amount.add(income(order, commission));
        }
        BigDecimal fee = amount.multiply(FEE_RATE).setScale(2, BigDecimal.ROUND_HALF_UP);
        JSONObject info = new JSONObject();
        info.put("withdrawalPrice", ShoppingEndpoints.money(amount));
        info.put("poundage", ShoppingEndpoints.money(fee));
        info.put("realPrice", ShoppingEndpoints.money(amount.subtract(fee)));
        return info;
    }

    /** a withdrawal of all the withdrawable money of these orders, with the SMS code; they go under review */
    private Object withdraw(BackendServer.Request request, List<JSONObject> orders, boolean commission) throws BackendServer.Refused {
        JSONObject user = request.user();
        String field = commission ? "spreadWithdrawalStatus" : "withdrawalStatus";
        String code = request.require("code", "请输入验证码");
        if (!bankBound(user)) {
            throw new BackendServer.Refused("请先绑定银行卡");
        }
        List<JSONObject> ready = withdrawable(orders, field);
        JSONObject withdrawal = withdrawalInfo(ready, commission);
        if (new BigDecimal(withdrawal.getString("withdrawalPrice")).compareTo(MIN_WITHDRAWAL) < 0) {
            throw new BackendServer.Refused("可提现金额满" + ShoppingEndpoints.money(MIN_WITHDRAWAL) + "元才能提现");
        }
        useSmsCode(user, code);
        List<String> orderNos = new ArrayList<>();
        for (JSONObject order : ready) {
            order.put(field, 1);
            orderNos.add(order.getString("outTradeNo"));
        }
        withdrawal.put("id", server.newId());
        withdrawal.put("memberId", user.getString("id"));
        withdrawal.put("kind", commission ? "spread" : "shop");
        withdrawal.put("orderNos", orderNos);
        withdrawal.put("createTime", ShoppingEndpoints.now());
        withdrawals.add(withdrawal);
        return new BackendServer.Reply("提现申请已提交，请等待审核", withdrawal);
    }

    static void register(BackendServer server) {
        ShopEndpoints shop = new ShopEndpoints(server);
        synchronized (ShopEndpoints.class) {
            ALL.put(server, shop);
        }
        Map<String, BackendServer.Handler> handlers = server.handlers;

        // ---- applying ----

        handlers.put("shop/queryShopApplyInfo", request -> {
            JSONObject user = request.user();
            JSONObject info = new JSONObject();
            info.put("bindBank", shop.bankBound(user));
            info.put("ruzhu", RUZHU);
            info.putAll(shop.auth(user));
            JSONArray types = new JSONArray();
            for (Object shopType : server.seed.getJSONArray("shopTypes")) {
                JSONObject type = new JSONObject();
                type.put("name", ((JSONObject) shopType).getString("label"));
                type.put("value", ((JSONObject) shopType).getString("type"));
                types.add(type);
            }
            info.put("typeDTOS", types);
            info.put("applyJoinShopDTO", shop.applications.get(user.getString("id")));
            return info;
        });
        handlers.put("user/describeVerifyToken", request -> {
            JSONObject user = request.user();
            if (shop.auth(user).getIntValue("authErrorSum") > 3) {
                throw new BackendServer.Refused("验证失败次数过多,请24小时后再试");
            }
            JSONObject verification = new JSONObject();
            verification.put("token", UUID.randomUUID().toString());
            verification.put("bizId", "biz" + server.newId());
            shop.verifications.put(verification.getString("bizId"), user.getString("id"));
            return verification;
        });
        handlers.put("user/describeVerifyResult", request -> {
            JSONObject user = request.user();
            if (!user.getString("id").equals(shop.verifications.get(request.param("bizId")))) {
                throw new BackendServer.Refused("认证记录不存在");
            }
            JSONObject auth = shop.auth(user);
            Boolean verdict = shop.verdicts.get(user.getString("id"));
            // 1 passed, 2 not passed, -1 not verified yet
            int result = verdict == null ? -1 : verdict ? 1 : 2;
            if (result == 1) {
                auth.put("authStatus", 1);
            } else if (result == 2) {
                auth.put("authErrorSum", auth.getIntValue("authErrorSum") + 1);
            }
            JSONObject answer = new JSONObject();
            answer.put("result", result);
            answer.put("errorSum", auth.getIntValue("authErrorSum"));
            return answer;
        });
        handlers.put("shop/applyJoinShopv2", request -> {
            JSONObject user = request.user();
            if (shop.applications.containsKey(user.getString("id"))) {
                throw new BackendServer.Refused("您已提交过申请");
            }
            if (shop.auth(user).getIntValue("authStatus") != 1) {
                throw new BackendServer.Refused("请先完成实人认证");
            }
            JSONObject application = new JSONObject();
            shop.fill(application, request);
            application.put("id", server.newId());
            application.put("memberId", user.getString("id"));
            shop.applications.put(user.getString("id"), application);
            return "提交审核成功";
        });
        handlers.put("shop/applyJoinShopUpdateV2", request -> {
            JSONObject application = shop.applications.get(request.user().getString("id"));
            if (application == null || !application.getString("id").equals(request.param("id"))) {
                throw new BackendServer.Refused("申请不存在");
            }
            if (application.getIntValue("status") != 1 && application.getIntValue("status") != 4) {
                throw new BackendServer.Refused("当前资料不能修改");
            }
            shop.fill(application, request);
            return "修改成功";
        });

        // ---- the shop ----

        handlers.put("shop/myShopDetails", request -> shop.detail(request.user(), shop.myShop(request.user())));
        handlers.put("shop/shopDataPerfect", request -> {
            JSONObject mine = shop.myShop(request.user());
            shop.perfect(mine, request);
            return shop.detail(request.user(), mine);
        });
        handlers.put("coupon/queryCouponList", request -> shop.coupons(shop.myShop(request.user())));
        handlers.put("coupon/addCoupon", request -> {
            JSONObject mine = shop.myShop(request.user());
            BigDecimal fullReduce = amount(request.require("fullReduce", "请输入满减金额"), "请输入正确的满减金额");
            BigDecimal price = amount(request.require("price", "请输入优惠金额"), "请输入正确的优惠金额");
            if (price.compareTo(fullReduce) >= 0) {
                throw new BackendServer.Refused("优惠金额须小于满减金额");
            }
            JSONObject coupon = new JSONObject();
            coupon.put("id", server.newId());
            coupon.put("name", "满" + fullReduce.stripTrailingZeros().toPlainString() + "减" + price.stripTrailingZeros().toPlainString());
            coupon.put("fullReduce", fullReduce.stripTrailingZeros().toPlainString());
            coupon.put("price", price.stripTrailingZeros().toPlainString());
            coupon.put("endTime", String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
            coupon.put("shopId", mine.getString("id"));
            server.seed.getJSONArray("coupons").add(coupon);
            return coupon;
        });
        handlers.put("coupon/delCoupon", request -> {
            String id = request.require("id", "优惠券不存在");
            for (JSONObject coupon : shop.coupons(shop.myShop(request.user()))) {
                if (coupon.getString("id").equals(id)) {
                    server.seed.getJSONArray("coupons").remove(coupon);
                    return "删除成功";
                }
            }
            throw new BackendServer.Refused("优惠券不存在");
        });
        // the shop's paid orders, newest first, by expressStatus (0 to serve, 1 served)
        handlers.put("shopOrder/shopOrderPage", request -> {
            String expressStatus = request.param("expressStatus");
            List<JSONObject> found = new ArrayList<>();
            List<JSONObject> orders = shop.incomeOrders(request.user());
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject order = orders.get(i);
                int status = order.getIntValue("status");
                if ((status == 1 || status == 2)
                        && (expressStatus.isEmpty() || expressStatus.equals(order.getString("expressStatus")))) {
                    found.add(order);
                }
            }
            return BackendServer.page(found, request);
        });

        // ---- income, commission and withdrawals ----

        handlers.put("report/shopReportOrder", request -> report(shop.incomeOrders(request.user()), false, request));
        handlers.put("spread/spreadReport", request -> report(shop.commissionOrders(request.user()), true, request));
        handlers.put("bank/queryBankInfo", request -> {
            boolean bound = shop.bankBound(request.user());
            BigDecimal price;
            try {
                price = new BigDecimal(request.param("price"));
            } catch (NumberFormatException e) {
                price = BigDecimal.ZERO;
            }
            JSONObject info = new JSONObject();
            info.put("bindBank", bound);
            info.put("minPrice", ShoppingEndpoints.money(MIN_WITHDRAWAL));
            info.put("attain", bound && price.compareTo(MIN_WITHDRAWAL) >= 0);
            info.put("tip", "可提现金额满" + ShoppingEndpoints.money(MIN_WITHDRAWAL) + "元才能提现");
            return info;
        });
        handlers.put("report/withdrawalInfo", request ->
                withdrawalInfo(withdrawable(shop.incomeOrders(request.user()), "withdrawalStatus"), false));
        handlers.put("spread/spreadWithdrawalInfo", request ->
                withdrawalInfo(withdrawable(shop.commissionOrders(request.user()), "spreadWithdrawalStatus"), true));
        handlers.put("report/withdrawalSendSMSCode", request -> {
            String phone = request.user().getString("memberMobilePhone");
            if (!phone.equals(request.param("phone"))) {
                throw new BackendServer.Refused("手机号不正确");
            }
            String captcha = server.captchas.remove(phone);
            if (captcha == null || !captcha.equalsIgnoreCase(request.param("verifyCode"))) {
                throw new BackendServer.Refused("图形验证码错误");
            }
            server.smsCodes.put(phone, server.digits(6));
            return "验证码已发送";
        });
        handlers.put("report/withdrawal", request -> shop.withdraw(request, shop.incomeOrders(request.user()), false));
        handlers.put("spread/withdrawal", request -> shop.withdraw(request, shop.commissionOrders(request.user()), true));
    }
}
