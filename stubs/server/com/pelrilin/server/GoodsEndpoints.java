/*
 * Part of the backend stand-in (see BackendServer): the mall. Its goods types (goods/queryGoodsTypeList), the
 * goods of a type page by page (goods/queryGoodsPage), one goods item with its photos, prices, reviews and
 * whether the user collected it (goods/queryGoodsDeatil), its reviews (goods/goodsEvalPage), and reviewing
 * an item of a paid order (order/evalInfo, order/goodsEval), over the seed. The keyword search (search/search)
 * is HomeEndpoints'. A test may stock more goods with its own call (addGoods) and read a user's newest order.
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoodsEndpoints {
    /** how many of the newest reviews the goods detail previews */
    private static final int REVIEW_PREVIEW = 3;

    private GoodsEndpoints() {
    }

    /**
     * New goods of a mall type, as the operators would stock them: a test's own call. Gives the goods' id.
     */
    public static String addGoods(BackendServer server, String goodsType, String name, String price) {
        synchronized (server) {
            JSONObject goods = new JSONObject();
            String id = server.newId();
            goods.put("id", id);
            goods.put("name", name);
            goods.put("goodsType", goodsType);
            goods.put("goodsBigType", ShoppingEndpoints.MALL_GOODS);
            goods.put("shopId", "501");
            goods.put("thumUrl", "http://127.0.0.1/img/goods/" + id + ".jpg");
            JSONArray pics = new JSONArray();
            JSONObject pic = new JSONObject();
            pic.put("picUrl", "http://127.0.0.1/img/goods/" + id + "_1.jpg");
            pics.add(pic);
            goods.put("picDTOS", pics);
            goods.put("otherExplain", "");
            goods.put("price", price);
            goods.put("unit", "件");
            goods.put("orderNum", 0);
            goods.put("stock", 100);
            goods.put("goodsDetailUrl", "goods/detail.html?id=" + id);
            server.seed.getJSONArray("goods").add(goods);
            return id;
        }
    }

    /** the newest order (of goods or of VIP membership) of the user with this id, or null: for a test to read */
    public static JSONObject newestOrder(BackendServer server, String memberId) {
        synchronized (server) {
            for (int i = server.orders.size() - 1; i >= 0; i--) {
                if (memberId.equals(server.orders.get(i).getString("memberId"))) {
                    return server.orders.get(i);
                }
            }
            return null;
        }
    }

    /** the reviews of a goods item, newest first */
    private static List<JSONObject> reviewsOf(BackendServer server, String goodsId) {
        List<JSONObject> reviews = new ArrayList<>();
        for (Object review : server.seed.getJSONArray("goodsReviews")) {
            if (goodsId.equals(((JSONObject) review).getString("goodsId"))) {
                reviews.add((JSONObject) review);
            }
        }
        reviews.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return reviews;
    }

    /** the GoodsDetail of a goods item for this user (null when not logged in) */
    private static JSONObject detail(BackendServer server, JSONObject goods, JSONObject user) {
        JSONObject detail = new JSONObject();
        for (String field : new String[]{"id", "name", "price", "priceVip", "otherExplain", "goodsDetailUrl", "picDTOS"}) {
            detail.put(field, goods.get(field));
        }
        List<JSONObject> reviews = reviewsOf(server, goods.getString("id"));
        detail.put("evalNum", reviews.size());
        detail.put("evalDTOS", reviews.subList(0, Math.min(REVIEW_PREVIEW, reviews.size())));
        JSONObject shop = server.shopOrNull(goods.getString("shopId"));
        // a hotel room has no shop: the hotel's own name, logo and rating
        detail.put("shopName", shop != null ? shop.getString("name") : goods.getString("shopName"));
        detail.put("shipLogoUrl", shop != null ? shop.getString("logo") : goods.getString("shipLogoUrl"));
        detail.put("creditEval", (shop != null ? shop : goods).getDoubleValue("creditEval"));
        detail.put("collectFlag", user != null && server.collections(user, "1").contains(goods.getString("id")));
        detail.put("vip", user != null && ShoppingEndpoints.isVip(user));
        return detail;
    }

    /** the user's paid order (by order id, or by the id of one of its goods lines) and its line of this goods */
    private static JSONObject[] paidLine(BackendServer server, JSONObject user, String orderId, String goodsId) throws BackendServer.Refused {
        for (JSONObject order : server.orders) {
            JSONArray lines = order.getJSONArray("goodsPageDTOList");
            if (lines == null || !user.getString("id").equals(order.getString("memberId"))) {
                continue;
            }
            for (int i = 0; i < lines.size(); i++) {
                JSONObject line = lines.getJSONObject(i);
                if ((orderId.equals(order.getString("id")) || orderId.equals(line.getString("id")))
                        && goodsId.equals(line.getString("goodsId"))) {
                    if (order.getIntValue("status") == 0) {
                        throw new BackendServer.Refused("订单未支付，不能评价");
                    }
                    return new JSONObject[]{order, line};
                }
            }
        }
        throw new BackendServer.Refused("订单不存在");
    }

    static void register(BackendServer server) {
        Map<String, BackendServer.Handler> handlers = server.handlers;
        handlers.put("goods/queryGoodsTypeList", request -> server.seed.getJSONArray("goodsTypes"));
        handlers.put("goods/queryGoodsPage", request -> {
            String type = request.require("type", "请选择商品分类");
            List<JSONObject> list = new ArrayList<>();
            for (Object goods : server.seed.getJSONArray("goods")) {
                if (type.equals(((JSONObject) goods).getString("goodsType"))) {
                    list.add((JSONObject) goods);
                }
            }
            return BackendServer.page(list, request).getJSONArray("data");
        });
        handlers.put("goods/queryGoodsDeatil", request ->
                detail(server, server.goods(request.require("goodsId", "商品不存在")), request.user));
        handlers.put("goods/goodsEvalPage", request ->
                BackendServer.page(reviewsOf(server, server.goods(request.require("goodsId", "商品不存在")).getString("id")), request));

        handlers.put("order/evalInfo", request -> {
            JSONObject user = request.user();
            String orderNo = request.require("orderNo", "订单不存在");
            JSONObject order = server.order(orderNo);
            JSONObject[] found = paidLine(server, user, order.getString("id"), request.require("goodsId", "请选择商品"));
            JSONObject line = found[1];
            String paid = ShoppingEndpoints.money(new BigDecimal(line.getString("realPrice")).multiply(new BigDecimal(line.getIntValue("goodsCount"))));
            JSONObject goods = new JSONObject();
            goods.put("goodsLogo", line.getString("goodsLogo"));
            goods.put("name", line.getString("name"));
            goods.put("goodsCount", line.getString("goodsCount"));
            goods.put("price", paid);
            goods.put("postage", order.getString("postageMoney"));
            JSONObject info = new JSONObject();
            JSONArray goodsDTOS = new JSONArray();
            goodsDTOS.add(goods);
            info.put("goodsDTOS", goodsDTOS);
            info.put("refundPrice", paid);
            return info;
        });
        handlers.put("order/goodsEval", request -> {
            JSONObject user = request.user();
            String goodsId = request.require("goodsId", "请选择商品");
            JSONObject[] found = paidLine(server, user, request.require("orderId", "订单不存在"), goodsId);
            String content = request.require("content", "请输入评价内容");
            int star = BackendServer.parseInt(request.param("star"), 0);
            if (star < 1 || star > 5) {
                throw new BackendServer.Refused("请选择1到5星的评分");
            }
            if (found[1].getIntValue("evalCount") > 0) {
                throw new BackendServer.Refused("该商品已评价");
            }
            JSONObject goods = server.goods(goodsId);
            JSONObject review = new JSONObject();
            review.put("id", server.newId());
            review.put("goodsId", goodsId);
            review.put("shopId", goods.getString("shopId"));
            review.put("orderId", found[0].getString("id"));
            review.put("memberId", user.getString("id"));
            review.put("memberName", user.getString("memberName"));
            review.put("memberHeadUrl", user.getString("httpMemberHeadUrl"));
            review.put("content", content);
            review.put("score", (float) star);
            review.put("createTime", String.valueOf(System.currentTimeMillis()));
            server.seed.getJSONArray("goodsReviews").add(review);
            found[1].put("evalCount", 1);
            return "评价成功";
        });
    }
}
