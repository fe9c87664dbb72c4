/*
 * Part of the backend stand-in (see BackendServer): the teachers' shops (shop types, the filtered shop
 * list, a shop's details and reviews), the venue and its activities, the hotels and their types, and the
 * book library: its home page and book pages are served as web
 * pages under /library/, and a book that is not free opens only with a reading pass (oss/bookAuth) that
 * the server grants to a buyer of the book.
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class TeacherEndpoints {
    private TeacherEndpoints() {
    }

    /** the fields of a shop in the list (ShopItem) */
    private static final String[] SHOP_ITEM_FIELDS = {"id", "memberId", "name", "titleName", "logoUrl", "creditEval",
            "comment", "lowPrice", "consultCount", "type", "typeBestName"};

    /** the fields of a hotel in the list (HotelListModel) */
    private static final String[] GOODS_ITEM_FIELDS = {"id", "thumUrl", "name", "otherExplain", "price", "unit",
            "priceVip", "orderNum"};

    private static List<JSONObject> list(BackendServer server, String name) {
        List<JSONObject> items = new ArrayList<>();
        for (Object item : server.seed.getJSONArray(name)) {
            items.add((JSONObject) item);
        }
        return items;
    }

    private static JSONObject pick(JSONObject from, String... fields) {
        JSONObject item = new JSONObject();
        for (String field : fields) {
            item.put(field, from.get(field));
        }
        return item;
    }

    /** the reviews of a shop's goods and services, newest first */
    private static List<JSONObject> reviews(BackendServer server, String shopId) {
        List<JSONObject> reviews = new ArrayList<>();
        for (JSONObject review : list(server, "goodsReviews")) {
            if (shopId.equals(review.getString("shopId"))) {
                reviews.add(pick(review, "memberHeadUrl", "memberName", "content", "createTime", "score"));
            }
        }
        reviews.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return reviews;
    }

    /** what the shop's services sold */
    private static int sales(BackendServer server, JSONObject shop) {
        int sold = 0;
        for (Object service : shop.getJSONArray("goodsDTOList")) {
            try {
                sold += server.goods(((JSONObject) service).getString("id")).getIntValue("orderNum");
            } catch (BackendServer.Refused gone) {
                // a service no longer in the catalogue sold nothing
            }
        }
        return sold;
    }

    private static BigDecimal price(String value) {
        try {
            return value == null || value.trim().isEmpty() ? null : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** the shops that pass the list's filters: type, keyword, labels (any of), sex and price range */
    private static List<JSONObject> shops(BackendServer server, BackendServer.Request request) {
        String type = request.param("type");
        String keyword = request.param("keyword");
        String sex = request.param("sex");
        List<String> labels = new ArrayList<>();
        for (String label : request.param("lables").split(",")) {
            if (!label.trim().isEmpty()) {
                labels.add(label.trim());
            }
        }
        BigDecimal low = price(request.param("lPrice"));
        BigDecimal high = price(request.param("hPrice"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject shop : list(server, "shops")) {
            if (!type.isEmpty() && !type.equals(shop.getString("type"))
                    || !sex.isEmpty() && !sex.equals(shop.getString("sex"))) {
                continue;
            }
            if (!keyword.isEmpty() && !(shop.getString("name") + " " + shop.getString("titleName") + " "
                    + shop.getString("typeBestName")).contains(keyword)) {
                continue;
            }
            if (!labels.isEmpty()) {
                List<String> best = Arrays.asList(String.valueOf(shop.getString("typeBest")).split(","));
                boolean any = false;
                for (String label : labels) {
                    any |= best.contains(label);
                }
                if (!any) {
                    continue;
                }
            }
            BigDecimal lowPrice = price(shop.getString("lowPrice"));
            if (lowPrice != null && (low != null && lowPrice.compareTo(low) < 0 || high != null && lowPrice.compareTo(high) > 0)) {
                continue;
            }
            found.add(shop);
        }
        // 0 综合 keeps the catalogue's order, 1 销量优先, 2 价格升序, 3 价格降序
        Comparator<JSONObject> byPrice = Comparator.comparing(shop -> price(shop.getString("lowPrice")),
                Comparator.nullsLast(Comparator.naturalOrder()));
        switch (request.param("orderBy")) {
            case "1":
                found.sort(Comparator.comparingInt((JSONObject shop) -> sales(server, shop)).reversed());
                break;
            case "2":
                found.sort(byPrice);
                break;
            case "3":
                found.sort(byPrice.reversed());
                break;
            default:
                break;
        }
        return found;
    }

    /** "3天" for three days ago: the list shows it as "3天前" */
    private static String ago(long time) {
        long minutes = Math.max(1, (System.currentTimeMillis() - time) / 60000);
        if (minutes < 60) {
            return minutes + "分钟";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时";
        }
        if (minutes < 30L * 24 * 60) {
            return minutes / (24 * 60) + "天";
        }
        if (minutes < 365L * 24 * 60) {
            return minutes / (30L * 24 * 60) + "个月";
        }
        return minutes / (365L * 24 * 60) + "年";
    }

    /** a page of a list the app reads as a plain list */
    private static Object plainPage(List<?> items, BackendServer.Request request) {
        return BackendServer.page(items, request).get("data");
    }

    static void register(BackendServer server) {
        Map<String, BackendServer.Handler> handlers = server.handlers;

        // ---- teachers' shops ----

        handlers.put("shop/queryShopType", request -> {
            String type = request.param("type");
            List<JSONObject> types = new ArrayList<>();
            for (JSONObject shopType : list(server, "shopTypes")) {
                if (type.isEmpty() || Arrays.asList(type.split(",")).contains(shopType.getString("type"))) {
                    types.add(shopType);
                }
            }
            return types;
        });
        // the teachers' list with its filters; the home search's keyword query (HomeEndpoints) is one case of it
        handlers.put("shop/shopPageQuery", request -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject shop : shops(server, request)) {
                JSONObject item = pick(shop, SHOP_ITEM_FIELDS);
                item.put("evaluateCount", String.valueOf(reviews(server, shop.getString("id")).size()));
                items.add(item);
            }
            return BackendServer.page(items, request);
        });
        handlers.put("shop/shopDetails", request -> {
            JSONObject shop = server.shop(request.require("id", "店铺不存在"));
            JSONObject detail = (JSONObject) shop.clone();
            List<JSONObject> reviews = reviews(server, shop.getString("id"));
            detail.put("evaluateCount", String.valueOf(reviews.size()));
            detail.put("goodsEvalDTOList", new ArrayList<>(reviews.subList(0, Math.min(3, reviews.size()))));
            detail.put("collectFlag", request.user != null
                    && server.collections(request.user, "2").contains(shop.getString("id")));
            return detail;
        });
        handlers.put("goods/zyGoodsEvalPage", request -> {
            String shopId = server.shop(request.require("shopId", "店铺不存在")).getString("id");
            return BackendServer.page(reviews(server, shopId), request);
        });

        // ---- the venue ----

        handlers.put("bagua/queryBaGuaInfo", request -> server.seed.getJSONObject("venue"));
        handlers.put("bagua/baGuaActivityPage", request -> {
            List<JSONObject> activities = new ArrayList<>();
            for (JSONObject activity : list(server, "venueActivities")) {
                JSONObject item = pick(activity, "id", "cover", "title", "publishName", "visitNum", "detailUrl");
                item.put("createTime", activity.getLongValue("createTime"));
                item.put("lastTime", ago(activity.getLongValue("createTime")));
                activities.add(item);
            }
            activities.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return BackendServer.page(activities, request);
        });

        // ---- hotels ----

        handlers.put("hotel/queryHotelTypeList", request -> server.seed.getJSONArray("hotelTypes"));
        handlers.put("hotel/queryHotelPage", request -> {
            String type = request.param("type");
            List<JSONObject> hotels = new ArrayList<>();
            for (JSONObject hotel : list(server, "hotels")) {
                if (type.isEmpty() || type.equals(hotel.getString("goodsType"))) {
                    hotels.add(pick(hotel, GOODS_ITEM_FIELDS));
                }
            }
            return plainPage(hotels, request);
        });

        // ---- the book library ----

        Map<String, String> passes = new HashMap<>();
        handlers.put("ad/bookAd", request -> baseUrl(server) + server.seed.getString("bookHome"));
        handlers.put("hotel/queryBookPage", request -> plainPage(books(server), request));
        handlers.put("oss/bookAuth", request -> {
            JSONObject book = book(server, request.require("goodsId", "图书不存在"));
            if (book == null) {
                throw new BackendServer.Refused("图书不存在");
            }
            if (book.getIntValue("free") != 1 && !bought(server, request.user(), book.getString("goodsId"))) {
                throw new BackendServer.Refused("购买本书后才能阅读");
            }
            String pass = UUID.randomUUID().toString().replace("-", "");
            passes.put(pass, book.getString("goodsId"));
            return pass;
        });
        server.http().createContext("/library/", exchange -> {
            String html;
            synchronized (server) {
                html = libraryPage(server, passes, exchange);
            }
            byte[] body = (html == null ? "<html><body><h1>404</h1></body></html>" : html).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(html == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static String baseUrl(BackendServer server) {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /** the library's books, each with the address of its page */
    private static List<JSONObject> books(BackendServer server) {
        List<JSONObject> books = new ArrayList<>();
        for (JSONObject book : list(server, "books")) {
            JSONObject item = (JSONObject) book.clone();
            item.put("url", baseUrl(server) + book.getString("path"));
            books.add(item);
        }
        return books;
    }

    private static JSONObject book(BackendServer server, String goodsId) {
        for (JSONObject book : list(server, "books")) {
            if (book.getString("goodsId").equals(goodsId)) {
                return book;
            }
        }
        return null;
    }

    /** the user has a paid order with this goods in it */
    private static boolean bought(BackendServer server, JSONObject user, String goodsId) {
        for (JSONObject order : server.orders) {
            JSONArray lines = order.getJSONArray("goodsPageDTOList");
            if (!user.getString("id").equals(order.getString("memberId")) || order.getIntValue("status") < 1 || lines == null) {
                continue;
            }
            for (int i = 0; i < lines.size(); i++) {
                if (goodsId.equals(lines.getJSONObject(i).getString("goodsId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** the library's home (the book list) or a book's page; null when there is no such page */
    private static String libraryPage(BackendServer server, Map<String, String> passes, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\">");
        if (path.equals(server.seed.getString("bookHome"))) {
            html.append("<title>图书馆</title></head><body><h1>图书馆</h1><ul>");
            for (JSONObject book : books(server)) {
                html.append("<li><a href=\"").append(escape(book.getString("url"))).append("\"><img src=\"")
                        .append(escape(book.getString("cover"))).append("\" width=\"60\"> ")
                        .append(escape(book.getString("name"))).append("</a> ").append(escape(book.getString("author")))
                        .append(book.getIntValue("free") == 1 ? " （免费）" : " （购买后阅读）").append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        }
        JSONObject book = book(server, query.getOrDefault("goodsId", ""));
        if (book == null || !path.equals(book.getString("path").replaceFirst("\\?.*", ""))) {
            return null;
        }
        html.append("<title>").append(escape(book.getString("name"))).append("</title></head><body><h1>")
                .append(escape(book.getString("name"))).append("</h1><p>").append(escape(book.getString("author"))).append("</p>");
        if (!book.getString("goodsId").equals(passes.get(query.getOrDefault("auth", "")))) {
            return html.append("<p>请在图书馆中打开本书</p></body></html>").toString();
        }
        String text;
        try {
            text = server.goods(book.getString("goodsId")).getString("detail");
        } catch (BackendServer.Refused gone) {
            text = "";
        }
        return html.append("<article>").append(escape(text)).append("</article></body></html>").toString();
    }
}
