/*
 * Stand-in for AMap's LocalWeatherForecast (com.amap.api.services.weather, from com.amap.api:search),
 * whose search needs AMap's servers: a city's forecast, one entry per day starting today.
 */
package com.amap.api.services.weather;

import java.util.ArrayList;
import java.util.List;

public class LocalWeatherForecast {
    private String city;
    private List<LocalDayWeatherForecast> weatherForecast = new ArrayList<>();

    public LocalWeatherForecast() {
    }

    /** The city this forecast is for; left null it answers a search for any city. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return weatherForecast;
    }

    public void setWeatherForecast(List<LocalDayWeatherForecast> weatherForecast) {
        this.weatherForecast = weatherForecast;
    }
}
