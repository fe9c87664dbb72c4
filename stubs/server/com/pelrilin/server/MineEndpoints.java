/*
 * Part of the backend stand-in (see BackendServer): the mine tab's own endpoints. The user's profile and
 * counters (user/getUserInfo, user/myStatistics), the avatar upload (user/uploadPhoto, served back under
 * /files/), push opt-in, coupons, feedback, the reviews the user wrote, promotion links and the people
 * recruited through them (spread/*), and the payout bank card (user/bindBankCard, checked with the SMS
 * code of the user's phone). A recruit signing up through a link is a test's own call (signUpByLink).
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public final class MineEndpoints {
    private static final Map<BackendServer, MineEndpoints> ALL = new WeakHashMap<>();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final BackendServer server;
    /** each user's promotion links, oldest first */
    private final Map<String, List<JSONObject>> links = new HashMap<>();
    /** each user's bound payout accounts (one per accountType) */
    private final Map<String, List<JSONObject>> cards = new HashMap<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();

    private MineEndpoints(BackendServer server) {
        this.server = server;
    }

    /** the mine endpoints' store of this server */
    public static synchronized MineEndpoints of(BackendServer server) {
        return ALL.get(server);
    }

    /** the feedback received so far, oldest first */
    public List<JSONObject> feedbacks() {
        synchronized (server) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** makes the user of this phone an agent (type 2), as the operators would */
    public void makeAgent(String phone) {
        synchronized (server) {
            server.usersByPhone.get(phone).put("type", 2);
        }
    }

    /** the VIP membership orders of the user of this phone, paid or not, oldest first */
    public List<JSONObject> vipOrders(String phone) {
        synchronized (server) {
            List<JSONObject> vip = new ArrayList<>();
            String id = server.usersByPhone.get(phone).getString("id");
            for (JSONObject order : server.orders) {
                if (order.getBooleanValue("vip") && id.equals(order.getString("memberId"))) {
                    vip.add(order);
                }
            }
            return vip;
        }
    }

    /**
     * A review the user of this phone wrote on goods, kept beside the seed's reviews (as
     * order/goodsEval would, after the order was done): a test's own call.
     */
    public JSONObject addReview(String phone, String goodsId, String content, float score) throws BackendServer.Refused {
        synchronized (server) {
            JSONObject user = server.usersByPhone.get(phone);
            JSONObject goods = server.goods(goodsId);
            JSONObject review = new JSONObject();
            review.put("id", server.newId());
            review.put("goodsId", goodsId);
            review.put("shopId", goods.getString("shopId"));
            review.put("memberId", user.getString("id"));
            review.put("memberName", user.getString("memberName"));
            review.put("memberHeadUrl", user.getString("httpMemberHeadUrl"));
            review.put("content", content);
            review.put("score", score);
            review.put("createTime", String.valueOf(System.currentTimeMillis()));
            server.seed.getJSONArray("goodsReviews").add(review);
            return review;
        }
    }

    /**
     * A new user signs up with the code of a promotion link, by SMS login as the link's sign-up page
     * does: a test's own call. The new user counts as recruited by the link's owner.
     */
    public JSONObject signUpByLink(String code, String phone) throws BackendServer.Refused {
        synchronized (server) {
            JSONObject link = null;
            for (List<JSONObject> list : links.values()) {
                for (JSONObject candidate : list) {
                    if (candidate.getString("code").equals(code)) {
                        link = candidate;
                    }
                }
            }
            if (link == null) {
                throw new BackendServer.Refused("推广链接不存在");
            }
            if (server.usersByPhone.containsKey(phone)) {
                throw new BackendServer.Refused("该手机号已注册");
            }
            call("user/getLoginCode", "username", phone);
            call("user/loginSendSMSCode", "phone", phone, "verifyCode", server.lastCaptcha(phone));
            JSONObject user = (JSONObject) call("user/smsCodeLogin", "phone", phone, "smsCode", server.lastSmsCode(phone));
            user.put("spreadMemberId", link.getString("memberId"));
            user.put("spreadCode", code);
            // shown as it comes
            user.put("regTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return user;
        }
    }

    private Object call(String path, String... fields) throws BackendServer.Refused {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return server.handlers.get(path).handle(new BackendServer.Request(params, null));
    }

    /** the user's orders of goods (not of VIP membership) that are not deleted */
    private List<JSONObject> ordersOf(JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : server.orders) {
            if (user.getString("id").equals(order.getString("memberId")) && !order.getBooleanValue("vip")
                    && !order.getBooleanValue("deleted")) {
                mine.add(order);
            }
        }
        return mine;
    }

    /** the reviews the user wrote, newest first */
    private List<JSONObject> reviewsOf(JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray reviews = server.seed.getJSONArray("goodsReviews");
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (user.getString("id").equals(reviews.getJSONObject(i).getString("memberId"))) {
                mine.add(reviews.getJSONObject(i));
            }
        }
        return mine;
    }

    private JSONObject statistics(JSONObject user) {
        int noPay = 0, noExpress = 0, express = 0, refund = 0, shopNoExpress = 0;
        for (JSONObject order : ordersOf(user)) {
            int status = order.getIntValue("status");
            noPay += status == 0 ? 1 : 0;
            noExpress += status == 1 && order.getIntValue("expressStatus") == 0 ? 1 : 0;
            express += status == 1 && order.getIntValue("expressStatus") == 1 ? 1 : 0;
            refund += ShoppingEndpoints.hasRefund(order) ? 1 : 0;
        }
        for (JSONObject order : server.orders) {
            if (user.getString("id").equals(order.getString("shopMemberId")) && order.getIntValue("status") == 1
                    && order.getIntValue("expressStatus") == 0) {
                shopNoExpress++;
            }
        }
        JSONObject counts = new JSONObject();
        counts.put("colletGoodsCount", server.collections(user, "1").size());
        counts.put("colletShopCount", server.collections(user, "2").size());
        counts.put("orderCount", ordersOf(user).size());
        counts.put("evalCount", reviewsOf(user).size());
        counts.put("noPayCount", noPay);
        counts.put("noExpressCount", noExpress);
        counts.put("expressCount", express);
        counts.put("refundCount", refund);
        counts.put("shopNoExpressCount", shopNoExpress);
        return counts;
    }

    private JSONObject myEvaluation(JSONObject review) throws BackendServer.Refused {
        JSONObject goods = server.goods(review.getString("goodsId"));
        JSONObject shop = server.shopOrNull(goods.getString("shopId"));
        JSONObject evaluation = new JSONObject();
        evaluation.put("goodsLogo", goods.getString("thumUrl"));
        evaluation.put("goodName", goods.getString("name"));
        evaluation.put("shopLogo", shop != null ? shop.getString("logo") : goods.getString("shipLogoUrl"));
        evaluation.put("shopName", shop != null ? shop.getString("name") : goods.getString("shopName"));
        evaluation.put("content", review.getString("content"));
        evaluation.put("createTime", review.getString("createTime"));
        evaluation.put("score", review.getFloatValue("score"));
        return evaluation;
    }

    /** a new link of the user's with a code of its own and its picture */
    private JSONObject newLink(JSONObject user) throws BackendServer.Refused {
        String code;
        do {
            StringBuilder chars = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                chars.append(CODE_CHARS.charAt(Integer.parseInt(server.digits(2)) % CODE_CHARS.length()));
            }
            code = chars.toString();
        } while (hasCode(code));
        JSONObject link = new JSONObject();
        link.put("id", server.newId());
        link.put("memberId", user.getString("id"));
        link.put("code", code);
        link.put("link", "http://127.0.0.1:" + server.port() + "/spread/index.html#/pages/index/register?code=" + code);
        link.put("data", linkImage(code));
        return link;
    }

    private boolean hasCode(String code) {
        for (List<JSONObject> list : links.values()) {
            for (JSONObject link : list) {
                if (link.getString("code").equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** the link's picture, a PNG with its code (not a scannable QR code), Base64-encoded */
    private static String linkImage(String code) throws BackendServer.Refused {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.BLACK);
        // three corner squares, as a QR code has
        for (int[] corner : new int[][]{{12, 12}, {172, 12}, {12, 172}}) {
            g.fillRect(corner[0], corner[1], 56, 56);
            g.setColor(Color.WHITE);
            g.fillRect(corner[0] + 8, corner[1] + 8, 40, 40);
            g.setColor(Color.BLACK);
            g.fillRect(corner[0] + 16, corner[1] + 16, 24, 24);
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(code, 66, 132);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new BackendServer.Refused("二维码生成失败");
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** what the user paid for orders and membership, in yuan */
    private String paidBy(JSONObject user) {
        BigDecimal paid = BigDecimal.ZERO;
        for (JSONObject order : server.orders) {
            if (user.getString("id").equals(order.getString("memberId")) && order.getIntValue("status") >= 1) {
                paid = paid.add(new BigDecimal(order.getString("actualMoney")));
            }
        }
        return "￥" + ShoppingEndpoints.money(paid);
    }

    private List<JSONObject> recruitsOf(JSONObject user) {
        List<JSONObject> recruits = new ArrayList<>();
        for (JSONObject other : server.usersByPhone.values()) {
            if (user.getString("id").equals(other.getString("spreadMemberId"))) {
                recruits.add(other);
            }
        }
        // the newest sign-up first
        recruits.sort((a, b) -> Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
        return recruits;
    }

    private static void checkBankCard(BackendServer.Request request) throws BackendServer.Refused {
        request.require("bankType", "请输入开户银行");
        request.require("bankAddress", "请输入开户行地址");
        if (!request.param("accountNumber").matches("\\d{12,19}")) {
            throw new BackendServer.Refused("银行卡号不正确");
        }
    }

    static void register(BackendServer server) {
        MineEndpoints mine = new MineEndpoints(server);
        synchronized (MineEndpoints.class) {
            ALL.put(server, mine);
        }
        Map<String, BackendServer.Handler> handlers = server.handlers;

        handlers.put("user/getUserInfo", BackendServer.Request::user);
        handlers.put("user/myStatistics", request -> mine.statistics(request.user()));
        handlers.put("user/uploadPhoto", request -> {
            JSONObject user = request.user();
            List<byte[]> photos = request.files("file");
            if (photos.isEmpty() || photos.get(0).length == 0) {
                throw new BackendServer.Refused("请选择图片");
            }
            String url = server.saveFile("head-" + user.getString("id"), photos.get(0));
            user.put("memberHeadUrl", url.substring(url.indexOf("files/")));
            user.put("httpMemberHeadUrl", url);
            return user;
        });
        handlers.put("user/acceptPush", request -> {
            String status = request.param("status");
            if (!"0".equals(status) && !"1".equals(status)) {
                throw new BackendServer.Refused("参数错误");
            }
            request.user().put("acceptPush", status);
            return "1".equals(status) ? "已开启推送" : "已关闭推送";
        });
        handlers.put("user/myCouponsPage", request -> {
            request.user();
            // the platform's coupons (of no shop) are every user's, the soonest to end first
            List<JSONObject> coupons = new ArrayList<>();
            for (Object coupon : server.seed.getJSONArray("coupons")) {
                String shopId = ((JSONObject) coupon).getString("shopId");
                if (shopId == null || shopId.isEmpty()) {
                    coupons.add((JSONObject) coupon);
                }
            }
            coupons.sort((a, b) -> Long.compare(a.getLongValue("endTime"), b.getLongValue("endTime")));
            return BackendServer.page(coupons, request).get("data");
        });
        handlers.put("app/feedback", request -> {
            JSONObject user = request.user();
            String content = request.param("content");
            if (content.length() < 5) {
                throw new BackendServer.Refused("反馈内容不能少于5个字");
            }
            if (content.length() > 200) {
                throw new BackendServer.Refused("反馈内容不能超过200个字");
            }
            JSONObject feedback = new JSONObject();
            feedback.put("id", server.newId());
            feedback.put("memberId", user.getString("id"));
            feedback.put("content", content);
            feedback.put("createTime", ShoppingEndpoints.now());
            mine.feedbacks.add(feedback);
            return new BackendServer.Reply("感谢您的反馈", null);
        });
        handlers.put("user/myEvalPage", request -> {
            List<JSONObject> evaluations = new ArrayList<>();
            for (JSONObject review : mine.reviewsOf(request.user())) {
                evaluations.add(mine.myEvaluation(review));
            }
            return BackendServer.page(evaluations, request);
        });

        handlers.put("spread/linkList", request ->
                mine.links.computeIfAbsent(request.user().getString("id"), id -> new ArrayList<>()));
        handlers.put("spread/genLikn", request -> {
            JSONObject user = request.user();
            JSONObject link = mine.newLink(user);
            mine.links.computeIfAbsent(user.getString("id"), id -> new ArrayList<>()).add(link);
            return link;
        });
        handlers.put("spread/delLink", request -> {
            String id = request.require("id", "推广链接不存在");
            List<JSONObject> list = mine.links.computeIfAbsent(request.user().getString("id"), key -> new ArrayList<>());
            for (JSONObject link : list) {
                if (link.getString("id").equals(id)) {
                    list.remove(link);
                    return link;
                }
            }
            throw new BackendServer.Refused("推广链接不存在");
        });
        handlers.put("spread/spreadPeopleList", request -> {
            List<JSONObject> recruits = mine.recruitsOf(request.user());
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject recruit : recruits) {
                JSONObject row = new JSONObject();
                row.put("memberName", recruit.getString("memberName"));
                row.put("regTime", recruit.getString("regTime"));
                row.put("price", mine.paidBy(recruit));
                row.put("spreadNum", mine.recruitsOf(recruit).size());
                rows.add(row);
            }
            JSONObject spread = new JSONObject();
            spread.put("count", String.valueOf(recruits.size()));
            spread.put("list", BackendServer.page(rows, request).get("data"));
            return spread;
        });

        handlers.put("user/queryBindBankCardList", request ->
                mine.cards.computeIfAbsent(request.user().getString("id"), id -> new ArrayList<>()));
        handlers.put("user/bindBankCard", request -> {
            JSONObject user = request.user();
            String type = request.param("accountType");
            if (!"BANK".equals(type) && !"WECHAT".equals(type) && !"ALIPAY".equals(type)) {
                throw new BackendServer.Refused("请选择账户类型");
            }
            request.require("accountName", "请输入姓名");
            request.require("accountNumber", "请输入账号");
            if ("BANK".equals(type)) {
                checkBankCard(request);
            }
            String phone = user.getString("memberMobilePhone");
            String sent = server.smsCodes.get(phone);
            if (sent == null || !sent.equals(request.param("smsCode"))) {
                throw new BackendServer.Refused("短信验证码错误");
            }
            server.smsCodes.remove(phone);
            JSONObject card = new JSONObject();
            for (String field : new String[]{"accountType", "accountNumber", "accountName", "bankAddress", "bankType"}) {
                card.put(field, request.param(field));
            }
            List<JSONObject> list = mine.cards.computeIfAbsent(user.getString("id"), id -> new ArrayList<>());
            list.removeIf(other -> type.equals(other.getString("accountType")));
            list.add(card);
            return card;
        });
    }
}
