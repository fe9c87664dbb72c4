/*
 * Stand-in for AMap's LocalWeatherLive (com.amap.api.services.weather, from com.amap.api:search),
 * whose search needs AMap's servers: a city's current weather.
 */
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private String city;
    private String weather;
    private String temperature;

    public LocalWeatherLive() {
    }

    /** The city this weather is for; left null it answers a search for any city. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The weather's description, e.g. "晴". */
    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    /** Degrees Celsius, as text. */
    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
