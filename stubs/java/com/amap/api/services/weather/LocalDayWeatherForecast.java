/*
 * Stand-in for AMap's LocalDayWeatherForecast (com.amap.api.services.weather, from
 * com.amap.api:search), whose search needs AMap's servers: one day of a forecast.
 */
package com.amap.api.services.weather;

public class LocalDayWeatherForecast {
    private String date;
    private String dayTemp;
    private String nightTemp;

    public LocalDayWeatherForecast() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** Daytime degrees Celsius, as text. */
    public String getDayTemp() {
        return dayTemp;
    }

    public void setDayTemp(String dayTemp) {
        this.dayTemp = dayTemp;
    }

    /** Night degrees Celsius, as text. */
    public String getNightTemp() {
        return nightTemp;
    }

    public void setNightTemp(String nightTemp) {
        this.nightTemp = nightTemp;
    }
}
