/*
 * Stand-in for AMap's WeatherSearchQuery (com.amap.api.services.weather, from com.amap.api:search),
 * whose search needs AMap's servers: which city to search and whether for live weather or forecast.
 */
package com.amap.api.services.weather;

public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;
    public static final int WEATHER_TYPE_FORECAST = 2;

    private final String city;
    private final int type;

    public WeatherSearchQuery(String city, int type) {
        this.city = city;
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public int getType() {
        return type;
    }
}
