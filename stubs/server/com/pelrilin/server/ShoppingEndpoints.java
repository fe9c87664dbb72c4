/*
 * Part of the backend stand-in (see BackendServer): the shared core of buying. Pricing and placing orders
 * (pay/confirmOrder, pay/buyGoods), VIP membership (user/queryBuyVipInfo, pay/buyVip) and collections
 * (collect/*), the buyer's order list and detail and the seller's shipping (shopOrder/orderDelivery), over the
 * seed's goods and shops. Orders are created unpaid; only a test's own call to
 * BackendServer.markPaid plays the payment's success. Other areas' order endpoints work on the same store.
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShoppingEndpoints {
    /** goodsBigType of the mall's goods, the only ones that are shipped */
    static final int MALL_GOODS = 20001;

    private ShoppingEndpoints() {
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** a time as the app reads it: epoch milliseconds, as text */
    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    static boolean isVip(JSONObject user) {
        return user.getIntValue("level") == 2;
    }

    /** the goods lines of a comma-separated id list and count list, priced for the user */
    private static List<JSONObject> lines(BackendServer server, BackendServer.Request request) throws BackendServer.Refused {
        String[] ids = request.require("goodsIds", "请选择商品").split(",");
        String[] nums = request.param("goodsNums").split(",");
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            JSONObject goods = server.goods(ids[i].trim());
            int count = i < nums.length ? BackendServer.parseInt(nums[i].trim(), 1) : 1;
            if (count < 1) {
                throw new BackendServer.Refused("购买数量不正确");
            }
            JSONObject line = new JSONObject();
            line.put("id", goods.getString("id"));
            line.put("shopId", goods.getString("shopId"));
            line.put("name", goods.getString("name"));
            line.put("price", goods.getString("price"));
            line.put("priceVip", goods.getString("priceVip"));
            line.put("count", count);
            line.put("thumUrl", goods.getString("thumUrl"));
            line.put("goodsBigType", goods.getIntValue("goodsBigType"));
            lines.add(line);
        }
        return lines;
    }

    /** the ConfirmOrderModel of these lines: VIP users pay the VIP price, the difference is the discount */
    private static JSONObject priced(BackendServer server, JSONObject user, List<JSONObject> lines) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal sale = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            BigDecimal count = new BigDecimal(line.getIntValue("count"));
            total = total.add(new BigDecimal(line.getString("price")).multiply(count));
            if (isVip(user) && line.getString("priceVip") != null) {
                sale = sale.add(new BigDecimal(line.getString("price")).subtract(new BigDecimal(line.getString("priceVip"))).multiply(count));
            }
        }
        JSONObject order = new JSONObject();
        order.put("orderGoodsDTOS", lines);
        order.put("totalPrice", money(total));
        order.put("salePrice", money(sale));
        order.put("saleMark", isVip(user) ? "会员优惠" : "");
        order.put("postage", money(BigDecimal.ZERO));
        order.put("orderPrice", money(total.subtract(sale)));
        order.put("shipAddressDTO", server.defaultAddress(user));
        return order;
    }

    /** what the WeChat SDK needs to open its cashier for this order */
    private static String payParams(BackendServer server, String payType, String orderNo) throws BackendServer.Refused {
        JSONObject params = new JSONObject();
        if ("alipay".equals(payType)) {
            // This string holds only the trade number and amount. Alipay's app payment string also
            // carries the app id, method, business content and a signature.
            return "out_trade_no=" + orderNo + "&total_fee=" + server.order(orderNo).getString("actualMoney");
        }
        // The app id, partner id and prepay id here are fixed or built from the order number. With
        // WeChat Pay, the prepay id comes from WeChat's own unified-order call, and the app id
        // must be the one registered for the app.
        params.put("appid", "wx-stand-in");
        params.put("partnerid", "stand-in");
        params.put("prepayid", "prepay-" + orderNo);
        params.put("noncestr", server.digits(16));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("package", "Sign=WXPay");
        // The sign is random digits. WeChat Pay expects a signature computed over the other fields
        // with the merchant key, so the WeChat SDK cannot complete a real payment with these
        // parameters.
        params.put("sign", server.digits(32));
        return params.toJSONString();
    }

    private static JSONObject payModel(BackendServer server, String payType, String orderNo) throws BackendServer.Refused {
        if (!"wxpay".equals(payType) && !"alipay".equals(payType)) {
            throw new BackendServer.Refused("请选择支付方式");
        }
        JSONObject pay = new JSONObject();
        pay.put("orderNo", orderNo);
        pay.put("object", payParams(server, payType, orderNo));
        return pay;
    }

    /** an after-sales request was made on one of the order's goods */
    static boolean hasRefund(JSONObject order) {
        JSONArray lines = order.getJSONArray("goodsPageDTOList");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (!"0".equals(lines.getJSONObject(i).getString("refundStatus"))) {
                return true;
            }
        }
        return false;
    }

    static void register(BackendServer server) {
        Map<String, BackendServer.Handler> handlers = server.handlers;
        handlers.put("pay/confirmOrder", request -> priced(server, request.user(), lines(server, request)));
        handlers.put("pay/buyGoods", request -> {
            JSONObject user = request.user();
            String payType = request.param("payType");
            String orderNo = request.param("orderNo");
            if (!orderNo.isEmpty()) {
                JSONObject order = server.order(orderNo);
                if (!user.getString("id").equals(order.getString("memberId")) || order.getIntValue("status") != 0) {
                    throw new BackendServer.Refused("订单不能支付");
                }
                return payModel(server, payType, orderNo);
            }
            List<JSONObject> lines = lines(server, request);
            JSONObject priced = priced(server, user, lines);
            boolean shipped = false;
            for (JSONObject line : lines) {
                shipped |= line.getIntValue("goodsBigType") == MALL_GOODS;
            }
            JSONObject address = null;
            if (shipped) {
                String addressId = request.require("shipAddressId", "请选择收货地址");
                for (JSONObject candidate : server.addressesOf(user)) {
                    if (candidate.getString("id").equals(addressId)) {
                        address = candidate;
                    }
                }
                if (address == null) {
                    throw new BackendServer.Refused("请选择收货地址");
                }
            }
            JSONObject shop = server.shopOrNull(lines.get(0).getString("shopId"));
            JSONObject order = new JSONObject();
            order.put("id", server.newId());
            order.put("outTradeNo", "NO" + System.currentTimeMillis() + server.digits(3));
            order.put("status", 0);
            order.put("expressStatus", 0);
            order.put("withdrawalStatus", 0);
            order.put("shopOrder", shipped);
            order.put("createTime", String.valueOf(System.currentTimeMillis()));
            order.put("orderMoney", priced.getString("totalPrice"));
            order.put("discountMoney", priced.getString("salePrice"));
            // the VIP discount starts from no amount
            order.put("discountMoneypull", money(BigDecimal.ZERO));
            order.put("postageMoney", priced.getString("postage"));
            order.put("actualMoney", priced.getString("orderPrice"));
            order.put("memberId", user.getString("id"));
            order.put("memberName", user.getString("memberName"));
            if (shop != null) {
                order.put("shopId", shop.getString("id"));
                order.put("shopName", shop.getString("name"));
                order.put("shopLogo", shop.getString("logo"));
                order.put("shopMemberId", shop.getString("memberId"));
            }
            JSONArray goodsLines = new JSONArray();
            for (JSONObject line : lines) {
                JSONObject goodsLine = new JSONObject();
                goodsLine.put("id", server.newId());
                goodsLine.put("goodsId", line.getString("id"));
                goodsLine.put("name", line.getString("name"));
                goodsLine.put("goodsLogo", line.getString("thumUrl"));
                goodsLine.put("price", line.getString("price"));
                goodsLine.put("realPrice", isVip(user) && line.getString("priceVip") != null ? line.getString("priceVip") : line.getString("price"));
                goodsLine.put("goodsCount", line.getIntValue("count"));
                goodsLine.put("evalCount", 0);
                goodsLine.put("refundStatus", "0");
                goodsLines.add(goodsLine);
            }
            order.put("goodsPageDTOList", goodsLines);
            if (address != null) {
                JSONObject shipAddr = new JSONObject();
                for (String field : new String[]{"name", "phone", "provinceName", "cityName", "areaName", "detailAddress"}) {
                    shipAddr.put(field, address.getString(field));
                }
                order.put("shipAddrDTO", shipAddr);
            }
            server.orders.add(order);
            return payModel(server, payType, order.getString("outTradeNo"));
        });
        handlers.put("order/myOrderPage", request -> {
            JSONObject user = request.user();
            String orderStatus = request.param("orderStatus");
            String expressStatus = request.param("expressStatus");
            String refundStatus = request.param("refundStatus");
            List<JSONObject> mine = new ArrayList<>();
            for (int i = server.orders.size() - 1; i >= 0; i--) {
                JSONObject order = server.orders.get(i);
                if (!user.getString("id").equals(order.getString("memberId")) || order.getBooleanValue("vip")
                        || order.getBooleanValue("deleted")
                        || !orderStatus.isEmpty() && !orderStatus.equals(order.getString("status"))
                        || !expressStatus.isEmpty() && !expressStatus.equals(order.getString("expressStatus"))
                        || !refundStatus.isEmpty() && !hasRefund(order)) {
                    continue;
                }
                mine.add(order);
            }
            return BackendServer.page(mine, request);
        });
        handlers.put("order/orderDetail", request -> {
            JSONObject order = server.order(request.require("orderNo", "订单不存在"));
            JSONObject user = request.user();
            if (!user.getString("id").equals(order.getString("memberId")) && !user.getString("id").equals(order.getString("shopMemberId"))
                    && user.getIntValue("isStaff") != 1) {
                throw new BackendServer.Refused("订单不存在");
            }
            return order;
        });
        handlers.put("shopOrder/orderDelivery", request -> {
            JSONObject user = request.user();
            String orderId = request.require("orderId", "订单不存在");
            JSONObject order = null;
            for (JSONObject candidate : server.orders) {
                if (orderId.equals(candidate.getString("id"))) {
                    order = candidate;
                }
            }
            if (order == null || !user.getString("id").equals(order.getString("shopMemberId")) && user.getIntValue("isStaff") != 1) {
                throw new BackendServer.Refused("订单不存在");
            }
            if (order.getIntValue("status") != 1 || order.getIntValue("expressStatus") != 0) {
                throw new BackendServer.Refused("订单当前不能发货");
            }
            if (order.getBooleanValue("shopOrder")) {
                String expressNo = request.require("expressNo", "请输入快递单号");
                JSONObject express = null;
                for (Object company : server.seed.getJSONArray("express")) {
                    String prefix = ((JSONObject) company).getString("prefix");
                    if (express == null || prefix != null && !prefix.isEmpty() && expressNo.startsWith(prefix)) {
                        express = (JSONObject) company;
                    }
                }
                JSONObject expressDTO = new JSONObject();
                expressDTO.put("expressCode", express.getString("expressCode"));
                expressDTO.put("expressName", express.getString("expressName"));
                expressDTO.put("expressNo", expressNo);
                order.put("expressDTO", expressDTO);
            }
            order.put("expressStatus", 1);
            return order.getBooleanValue("shopOrder") ? "发货成功" : "服务已开始";
        });
        handlers.put("user/queryBuyVipInfo", request -> {
            JSONObject vip = (JSONObject) server.seed.getJSONArray("vipGoods").getJSONObject(0).clone();
            vip.put("isVip", isVip(request.user()) ? 1 : 0);
            return vip;
        });
        handlers.put("pay/buyVip", request -> {
            JSONObject user = request.user();
            JSONObject vip = server.seed.getJSONArray("vipGoods").getJSONObject(0);
            JSONObject order = new JSONObject();
            order.put("id", server.newId());
            order.put("outTradeNo", "VIP" + System.currentTimeMillis() + server.digits(3));
            order.put("vip", true);
            order.put("status", 0);
            order.put("createTime", String.valueOf(System.currentTimeMillis()));
            order.put("actualMoney", vip.getString("rechargeAmount"));
            order.put("orderMoney", vip.getString("rechargeAmount"));
            order.put("memberId", user.getString("id"));
            server.orders.add(order);
            return payModel(server, request.param("payType"), order.getString("outTradeNo"));
        });
        handlers.put("collect/collectList", request -> {
            JSONObject user = request.user();
            String type = request.require("collectType", "请选择收藏类型");
            List<JSONObject> list = new ArrayList<>();
            for (String id : server.collections(user, type)) {
                JSONObject bean = new JSONObject();
                bean.put("collectId", id);
                if ("2".equals(type)) {
                    JSONObject shop = server.shop(id);
                    bean.put("collectName", shop.getString("name"));
                    bean.put("logo", shop.getString("logo"));
                    // the shop collections list shows the shop's own name and logo
                    bean.put("shopName", shop.getString("name"));
                    bean.put("shopLogo", shop.getString("logo"));
                    bean.put("shopId", shop.getString("id"));
                    bean.put("shopMemberId", shop.getString("memberId"));
                    bean.put("creditEval", shop.getFloatValue("creditEval"));
                } else {
                    JSONObject goods = server.goods(id);
                    JSONObject shop = server.shopOrNull(goods.getString("shopId"));
                    bean.put("collectName", goods.getString("name"));
                    bean.put("logo", goods.getString("thumUrl"));
                    bean.put("price", goods.getDoubleValue(isVip(user) && goods.containsKey("priceVip") ? "priceVip" : "price"));
                    bean.put("count", 1);
                    bean.put("shopId", goods.getString("shopId"));
                    bean.put("shopName", shop != null ? shop.getString("name") : goods.getString("shopName"));
                    bean.put("shopLogo", shop != null ? shop.getString("logo") : goods.getString("shipLogoUrl"));
                    bean.put("shopMemberId", shop != null ? shop.getString("memberId") : null);
                }
                list.add(bean);
            }
            return BackendServer.page(list, request);
        });
        handlers.put("collect/addCollect", request -> {
            String type = request.require("collectType", "请选择收藏类型");
            String id = request.require("collectId", "请选择收藏的内容");
            if ("2".equals(type)) {
                server.shop(id);
            } else {
                server.goods(id);
            }
            List<String> collected = server.collections(request.user(), type);
            if (!collected.contains(id)) {
                collected.add(0, id);
            }
            return "收藏成功";
        });
        handlers.put("collect/cancelCollect", request -> {
            List<String> collected = server.collections(request.user(), request.require("collectType", "请选择收藏类型"));
            for (String id : request.require("collectId", "请选择要取消的收藏").split(",")) {
                collected.remove(id.trim());
            }
            return "已取消收藏";
        });
    }
}
