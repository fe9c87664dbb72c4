/*
 * Part of the backend stand-in (see BackendServer): what a buyer does with an order after placing it
 * (cancel with a reason, delete, confirm receipt, remind the seller, change the address of an unpaid
 * order), parcel tracking, after-sales requests (apply with photos, withdraw) and the shop staff's list
 * of orders to ship. All of it works on the orders ShoppingEndpoints keeps in BackendServer.orders. A
 * courier's tracking steps and a user's becoming staff of a shop only come from a test's own call
 * (BackendServer.addExpressStep, makeStaff).
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class OrderEndpoints {
    private OrderEndpoints() {
    }

    /** the logged-in user's own order with this order number */
    private static JSONObject ownOrder(BackendServer server, BackendServer.Request request, String orderNo) throws BackendServer.Refused {
        JSONObject order = server.order(orderNo);
        if (!request.user().getString("id").equals(order.getString("memberId")) || order.getBooleanValue("deleted")) {
            throw new BackendServer.Refused("订单不存在");
        }
        return order;
    }

    /** the logged-in user's own order with this order id */
    private static JSONObject ownOrderById(BackendServer server, BackendServer.Request request) throws BackendServer.Refused {
        String orderId = request.require("orderId", "订单不存在");
        for (JSONObject order : server.orders) {
            if (orderId.equals(order.getString("id"))) {
                return ownOrder(server, request, order.getString("outTradeNo"));
            }
        }
        throw new BackendServer.Refused("订单不存在");
    }

    private static JSONObject line(JSONObject order, String goodsId) throws BackendServer.Refused {
        JSONArray lines = order.getJSONArray("goodsPageDTOList");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (lines.getJSONObject(i).getString("goodsId").equals(goodsId)) {
                return lines.getJSONObject(i);
            }
        }
        throw new BackendServer.Refused("商品不存在");
    }

    /** what the buyer paid for one goods line */
    private static BigDecimal paid(JSONObject line) {
        return new BigDecimal(line.getString("realPrice")).multiply(new BigDecimal(line.getIntValue("goodsCount")));
    }

    /** the seed entry of this list whose value is the given one, else null */
    private static JSONObject seedValue(BackendServer server, String list, String value) {
        for (Object entry : server.seed.getJSONArray(list)) {
            if (((JSONObject) entry).getString("value").equals(value)) {
                return (JSONObject) entry;
            }
        }
        return null;
    }

    /** the order's after-sales state from its lines: 3 some lines, 4 all lines, else the status before */
    private static void refreshRefundStatus(JSONObject order) {
        JSONArray lines = order.getJSONArray("goodsPageDTOList");
        int withRefund = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (!"0".equals(lines.getJSONObject(i).getString("refundStatus"))) {
                withRefund++;
            }
        }
        if (withRefund == 0) {
            order.put("status", order.getIntValue("statusBeforeRefund"));
            order.remove("statusBeforeRefund");
        } else {
            if (!order.containsKey("statusBeforeRefund")) {
                order.put("statusBeforeRefund", order.getIntValue("status"));
            }
            order.put("status", withRefund == lines.size() ? 4 : 3);
        }
    }

    /** a courier's step on the order's parcel: newest first in its track, and shown on the order */
    static void addExpressStep(JSONObject order, String status, String context) throws BackendServer.Refused {
        JSONObject express = order.getJSONObject("expressDTO");
        if (express == null) {
            throw new BackendServer.Refused("订单尚未发货");
        }
        JSONObject step = new JSONObject();
        step.put("expressCode", express.getString("expressCode"));
        step.put("expressName", express.getString("expressName"));
        step.put("expressNo", express.getString("expressNo"));
        step.put("expressTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        step.put("status", status);
        step.put("context", context);
        JSONArray track = order.getJSONArray("expressTrack");
        if (track == null) {
            track = new JSONArray();
            order.put("expressTrack", track);
        }
        track.add(0, step);
        express.put("expressTime", step.getString("expressTime"));
        express.put("status", status);
        express.put("context", context);
        // the courier's delivery signs for the parcel
        if ("签收".equals(status) && order.getIntValue("status") == 1) {
            order.put("expressStatus", 2);
        }
    }

    static void register(BackendServer server) {
        Map<String, BackendServer.Handler> handlers = server.handlers;
        handlers.put("order/cancelOrderReason", request -> server.seed.getJSONArray("cancelReasons"));
        handlers.put("order/cancelOrder", request -> {
            JSONObject order = ownOrder(server, request, request.require("orderNo", "订单不存在"));
            JSONObject reason = seedValue(server, "cancelReasons", request.require("cancelType", "请选择取消原因"));
            if (reason == null) {
                throw new BackendServer.Refused("请选择取消原因");
            }
            if (order.getIntValue("status") != 0) {
                throw new BackendServer.Refused("订单当前不能取消");
            }
            order.put("status", -1);
            order.put("cancelType", reason.getString("value"));
            order.put("cancelReason", reason.getString("label"));
            order.put("doneTime", String.valueOf(System.currentTimeMillis()));
            return "取消订单成功";
        });
        handlers.put("order/delOrder", request -> {
            JSONObject order = ownOrder(server, request, request.require("orderNo", "订单不存在"));
            int status = order.getIntValue("status");
            JSONArray lines = order.getJSONArray("goodsPageDTOList");
            boolean refunded = lines != null && lines.size() > 0;
            for (int i = 0; lines != null && i < lines.size(); i++) {
                refunded &= "2".equals(lines.getJSONObject(i).getString("refundStatus"));
            }
            if (order.getIntValue("withdrawalStatus") <= 0 && status != -1 && status != 2 && !(status >= 3 && refunded)) {
                throw new BackendServer.Refused("订单当前不能删除");
            }
            order.put("deleted", true);
            return "删除成功";
        });
        handlers.put("order/confirmDelivery", request -> {
            JSONObject order = ownOrderById(server, request);
            if (order.getIntValue("status") != 1 || order.getIntValue("expressStatus") == 0) {
                throw new BackendServer.Refused("订单当前不能确认");
            }
            order.put("status", 2);
            order.put("expressStatus", 2);
            order.put("doneTime", String.valueOf(System.currentTimeMillis()));
            return new BackendServer.Reply(order.getBooleanValue("shopOrder") ? "确认收货成功" : "服务已完成", null);
        });
        handlers.put("order/orderRemind", request -> {
            JSONObject order = ownOrderById(server, request);
            if (order.getIntValue("status") != 1 || order.getIntValue("expressStatus") != 0) {
                throw new BackendServer.Refused("订单当前不需要提醒发货");
            }
            order.put("remindCount", order.getIntValue("remindCount") + 1);
            order.put("remindTime", String.valueOf(System.currentTimeMillis()));
            return new BackendServer.Reply("已提醒卖家尽快发货", null);
        });
        handlers.put("order/updateOrderShipAddr", request -> {
            JSONObject order = ownOrder(server, request, request.require("orderNo", "订单不存在"));
            String addressId = request.require("shipAddressId", "请选择收货地址");
            if (order.getIntValue("status") != 0 || !order.getBooleanValue("shopOrder")) {
                throw new BackendServer.Refused("订单当前不能修改地址");
            }
            for (JSONObject address : server.addressesOf(request.user())) {
                if (address.getString("id").equals(addressId)) {
                    JSONObject shipAddr = new JSONObject();
                    for (String field : new String[]{"name", "phone", "provinceName", "cityName", "areaName", "detailAddress"}) {
                        shipAddr.put(field, address.getString(field));
                    }
                    order.put("shipAddrDTO", shipAddr);
                    return "修改成功";
                }
            }
            throw new BackendServer.Refused("请选择收货地址");
        });
        handlers.put("order/expressList", request -> {
            JSONObject order = ownOrderById(server, request);
            if (order.getJSONObject("expressDTO") == null) {
                throw new BackendServer.Refused("订单尚未发货");
            }
            JSONArray track = order.getJSONArray("expressTrack");
            return track == null ? new JSONArray() : track;
        });
        handlers.put("order/applyAfterSalesInfo", request -> {
            JSONObject order = ownOrder(server, request, request.require("orderNo", "订单不存在"));
            JSONObject line = line(order, request.require("goodsId", "商品不存在"));
            JSONObject goods = new JSONObject();
            goods.put("goodsId", line.getString("goodsId"));
            goods.put("goodsLogo", line.getString("goodsLogo"));
            goods.put("name", line.getString("name"));
            goods.put("goodsCount", line.getString("goodsCount"));
            goods.put("price", line.getString("realPrice"));
            List<JSONObject> goodsList = new ArrayList<>();
            goodsList.add(goods);
            JSONObject info = new JSONObject();
            info.put("outTradeNo", order.getString("outTradeNo"));
            // at most what was paid for this line
            info.put("refundPrice", ShoppingEndpoints.money(paid(line)));
            info.put("actualMoney", ShoppingEndpoints.money(paid(line)));
            info.put("goodsDTOS", goodsList);
            info.put("refundReasonList", server.seed.getJSONArray("refundReasons"));
            return info;
        });
        handlers.put("order/applyRefundOrder", request -> {
            JSONObject order = ownOrder(server, request, request.require("orderNo", "订单不存在"));
            JSONObject line = line(order, request.require("goodsId", "商品不存在"));
            int status = order.getIntValue("status");
            String refundStatus = line.getString("refundStatus");
            if (status != 2 && status != 3 && status != 4 || !"0".equals(refundStatus) && !"3".equals(refundStatus)) {
                throw new BackendServer.Refused("该商品当前不能申请售后");
            }
            String applyType = request.require("applyType", "请选择售后类型");
            if (!"1".equals(applyType) && !"2".equals(applyType) && !"3".equals(applyType)) {
                throw new BackendServer.Refused("请选择售后类型");
            }
            String expressDone = request.require("expressDone", "请选择收货状态");
            JSONObject reason = seedValue(server, "refundReasons", request.require("refundType", "请选择退款原因"));
            if (reason == null) {
                throw new BackendServer.Refused("请选择退款原因");
            }
            BigDecimal price;
            try {
                price = new BigDecimal(request.require("refundPrice", "请输入退款金额"));
            } catch (NumberFormatException e) {
                throw new BackendServer.Refused("退款金额不正确");
            }
            if (price.signum() <= 0 || price.compareTo(paid(line)) > 0) {
                throw new BackendServer.Refused("退款金额不正确");
            }
            String remark = request.require("remark", "请输入申请说明");
            JSONObject refund = new JSONObject();
            refund.put("id", server.newId());
            refund.put("applyType", applyType);
            refund.put("expressDone", expressDone);
            refund.put("refundType", reason.getString("value"));
            refund.put("refundReason", reason.getString("label"));
            refund.put("refundPrice", ShoppingEndpoints.money(price));
            refund.put("remark", remark);
            List<String> pics = new ArrayList<>();
            for (byte[] photo : request.files("file")) {
                pics.add(server.saveFile("refund", photo));
            }
            refund.put("pics", pics);
            refund.put("createTime", String.valueOf(System.currentTimeMillis()));
            line.put("refundStatus", "1");
            line.put("refundOrderId", refund.getString("id"));
            line.put("refund", refund);
            refreshRefundStatus(order);
            return new BackendServer.Reply("售后申请已提交，请等待商家处理", null);
        });
        handlers.put("order/cancelRefundOrder", request -> {
            String refundId = request.require("orderId", "售后单不存在");
            for (JSONObject order : server.orders) {
                JSONArray lines = order.getJSONArray("goodsPageDTOList");
                for (int i = 0; lines != null && i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    if (refundId.equals(line.getString("refundOrderId")) && "1".equals(line.getString("refundStatus"))) {
                        ownOrder(server, request, order.getString("outTradeNo"));
                        line.put("refundStatus", "0");
                        line.remove("refundOrderId");
                        line.remove("refund");
                        refreshRefundStatus(order);
                        return "取消售后成功";
                    }
                }
            }
            throw new BackendServer.Refused("售后单不存在");
        });
        handlers.put("staff/shopOrderPage", request -> {
            JSONObject user = request.user();
            if (user.getIntValue("isStaff") != 1) {
                throw new BackendServer.Refused("您不是店铺员工");
            }
            String shopId = user.getString("staffShopId");
            List<JSONObject> toShip = new ArrayList<>();
            for (int i = server.orders.size() - 1; i >= 0; i--) {
                JSONObject order = server.orders.get(i);
                if (order.getBooleanValue("shopOrder") && !order.getBooleanValue("deleted")
                        && (shopId == null || shopId.equals(order.getString("shopId")))
                        && order.getIntValue("status") == 1 && order.getIntValue("expressStatus") == 0) {
                    toShip.add(order);
                }
            }
            return BackendServer.page(toShip, request);
        });
    }

    /** makes the user of this phone staff of the shop, as the shop's owner would */
    static void makeStaff(BackendServer server, String phone, String shopId) throws BackendServer.Refused {
        server.shop(shopId);
        JSONObject user = server.usersByPhone.get(phone);
        if (user == null) {
            throw new BackendServer.Refused("用户不存在");
        }
        user.put("isStaff", 1);
        user.put("staffShopId", shopId);
    }
}
