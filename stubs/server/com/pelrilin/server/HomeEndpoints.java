/*
 * Part of the backend stand-in (see BackendServer): the home tab, the home search and the news tab. Today's
 * almanac (app/getDayInfo, from the lunar calendar package); over the seed, the banners (banner/queryBannerList),
 * the user's place (user/updateLocation), the recommended teachers and goods, the goods search (search/search), a
 * shop's view count (shop/shopView), and the news, expert articles and video lessons (news/*). A video lesson that
 * isn't free keeps its address from users who aren't VIPs; for a VIP every lesson is free.
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class HomeEndpoints {
    private static final long HOUR = 3600 * 1000L;

    private HomeEndpoints() {
    }

    /** the seed's entries of this list that pass the test, in seed order */
    private static List<JSONObject> select(BackendServer server, String list, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (Object item : server.seed.getJSONArray(list)) {
            if (test.test((JSONObject) item)) {
                found.add((JSONObject) item);
            }
        }
        return found;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    /** a news item as NewsBean: lastTime is its age in whole hours */
    private static JSONObject news(JSONObject item) {
        JSONObject news = (JSONObject) item.clone();
        long created = Long.parseLong(item.getString("createTime"));
        news.put("lastTime", String.valueOf(Math.max(0, (System.currentTimeMillis() - created) / HOUR)));
        return news;
    }

    /** the news of a category, newest first */
    private static List<JSONObject> newsOf(BackendServer server, String category) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : select(server, "news", n -> category.equals(n.getString("category")))) {
            list.add(news(item));
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return list;
    }

    private static JSONObject video(BackendServer server, String id) throws BackendServer.Refused {
        for (JSONObject video : select(server, "videos", v -> v.getString("id").equals(id))) {
            return video;
        }
        throw new BackendServer.Refused("视频不存在");
    }

    /** today's almanac as DayNLInfo */
    private static JSONObject almanac() {
        Solar solar = Solar.fromDate(new Date());
        Lunar lunar = solar.getLunar();
        String week = "星期" + solar.getWeekInChinese();
        String lunarDay = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        JSONObject almanac = new JSONObject();
        almanac.put("gongli", "公历" + solar.getYear() + "年" + solar.getMonth() + "月" + solar.getDay() + "日 " + week);
        almanac.put("nongli", "农历" + lunarDay);
        almanac.put("yinli", lunar.getYearInGanZhi() + "(" + lunar.getYearShengXiao() + ")年" + lunarDay + "日");
        almanac.put("suici", lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日");
        almanac.put("to_day", solar.toYmd());
        almanac.put("week", week);
        almanac.put("weeks", String.valueOf(LocalDate.of(solar.getYear(), solar.getMonth(), solar.getDay()).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        almanac.put("yi", String.join(" ", lunar.getDayYi()));
        almanac.put("ji", String.join(" ", lunar.getDayJi()));
        return almanac;
    }

    static void register(BackendServer server) {
        Map<String, BackendServer.Handler> handlers = server.handlers;

        handlers.put("app/getDayInfo", request -> almanac());
        handlers.put("banner/queryBannerList", request -> server.seed.getJSONArray("homeBanners"));
        handlers.put("user/updateLocation", request -> {
            JSONObject user = request.user();
            String address = request.require("address", "请选择位置");
            double latitude;
            double longitude;
            try {
                latitude = Double.parseDouble(request.param("latitude"));
                longitude = Double.parseDouble(request.param("longitude"));
            } catch (NumberFormatException e) {
                throw new BackendServer.Refused("位置不正确");
            }
            user.put("address", address);
            user.put("latitude", latitude);
            user.put("longitude", longitude);
            return user;
        });

        // recommended teachers (paged) and goods (the whole list)
        handlers.put("shop/shopRecommendPageQuery", request -> {
            List<JSONObject> shops = new ArrayList<>();
            for (JSONObject shop : select(server, "shops", each -> each.getBooleanValue("recommend"))) {
                JSONObject item = (JSONObject) shop.clone();
                item.put("evaluateCount", String.valueOf(select(server, "goodsReviews",
                        review -> shop.getString("id").equals(review.getString("shopId"))).size()));
                shops.add(item);
            }
            return BackendServer.page(shops, request);
        });
        handlers.put("goods/recommendGoodsList", request ->
                select(server, "goods", goods -> goods.getBooleanValue("recommend")));
        handlers.put("shop/shopView", request -> {
            JSONObject shop = server.shop(request.require("shopId", "店铺不存在"));
            shop.put("viewCount", shop.getIntValue("viewCount") + 1);
            return "操作成功";
        });

        // the goods search (the teachers' one, shop/shopPageQuery, is TeacherEndpoints')
        handlers.put("search/search", request -> {
            String keyword = request.require("keyword", "搜索内容不能为空");
            // type "1" the mall's goods, "2" the hotel's rooms
            int bigType = "2".equals(request.param("type")) ? 20003 : ShoppingEndpoints.MALL_GOODS;
            return BackendServer.page(select(server, "goods", goods ->
                    goods.getIntValue("goodsBigType") == bigType
                            && (contains(goods.getString("name"), keyword) || contains(goods.getString("otherExplain"), keyword))), request);
        });

        // news
        handlers.put("news/newsMainBanner", request -> {
            JSONObject page = new JSONObject();
            page.put("data", server.seed.getJSONArray("newsBanners"));
            return page;
        });
        handlers.put("news/newsMainBannerPage", request -> BackendServer.page(newsOf(server, "video"), request));
        handlers.put("news/expertNewsPage", request -> BackendServer.page(newsOf(server, "expert"), request));
        handlers.put("news/newsVideoPage", request -> {
            String type = request.param("type");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject video : select(server, "videos", v -> type.isEmpty() || type.equals(v.getString("type")))) {
                JSONObject item = new JSONObject();
                for (String field : new String[]{"id", "type", "name", "thumUrl", "createTime"}) {
                    item.put(field, video.get(field));
                }
                list.add(item);
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return BackendServer.page(list, request);
        });
        handlers.put("news/newsVideoDetail", request -> {
            JSONObject video = video(server, request.require("id", "视频不存在"));
            boolean vip = request.user != null && ShoppingEndpoints.isVip(request.user);
            JSONArray lessons = new JSONArray();
            for (Object each : video.getJSONArray("resList")) {
                JSONObject lesson = (JSONObject) ((JSONObject) each).clone();
                if (vip) {
                    lesson.put("free", 1);
                } else if (lesson.getIntValue("free") != 1) {
                    lesson.put("url", "");
                }
                lessons.add(lesson);
            }
            JSONObject detail = new JSONObject();
            detail.put("id", video.getString("id"));
            detail.put("name", video.getString("name"));
            detail.put("thumUrl", video.getString("thumUrl"));
            detail.put("resList", lessons);
            return detail;
        });
    }
}
