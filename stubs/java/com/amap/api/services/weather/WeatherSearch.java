/*
 * Stand-in for AMap's WeatherSearch (com.amap.api.services.weather, from com.amap.api:search), whose
 * real search asks AMap's servers: it answers only with the weather a test handed it through
 * setWeather, and otherwise reports no result; it never opens a connection.
 */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WeatherSearch {
    /** rCode of a search that found the weather. */
    public static final int CODE_SUCCESS = 1000;
    /** rCode of a search with no answer (the stand-in's own code: there is no weather service). */
    public static final int CODE_NO_RESULT = 1900;

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private static LocalWeatherLive live;
    private static LocalWeatherForecast forecast;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    /**
     * Gives the weather later searches answer with, until changed; either may be null (no result
     * for that kind). One whose city is set answers only searches for that city.
     */
    public static synchronized void setWeather(LocalWeatherLive liveWeather, LocalWeatherForecast weatherForecast) {
        live = liveWeather;
        forecast = weatherForecast;
    }

    private static synchronized LocalWeatherLive liveFor(String city) {
        return live != null && matches(live.getCity(), city) ? live : null;
    }

    private static synchronized LocalWeatherForecast forecastFor(String city) {
        return forecast != null && matches(forecast.getCity(), city) ? forecast : null;
    }

    private static boolean matches(String known, String asked) {
        return TextUtils.isEmpty(known) || known.equals(asked);
    }

    /**
     * The context is ignored here, unlike AMap's search, which uses it to reach its service.
     */
    public WeatherSearch(Context context) {
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread, after this call returns, through the listener set then. */
    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        final OnWeatherSearchListener l = listener;
        if (q == null || l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                    LocalWeatherForecast f = forecastFor(q.getCity());
                    l.onWeatherForecastSearched(f == null ? null : new LocalWeatherForecastResult(q, f),
                            f == null ? CODE_NO_RESULT : CODE_SUCCESS);
                } else {
                    LocalWeatherLive w = liveFor(q.getCity());
                    l.onWeatherLiveSearched(w == null ? null : new LocalWeatherLiveResult(q, w),
                            w == null ? CODE_NO_RESULT : CODE_SUCCESS);
                }
            }
        });
    }
}
