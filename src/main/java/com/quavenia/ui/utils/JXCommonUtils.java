/*
 * Formats a millisecond timestamp as a Chinese label relative to the current clock, taking the
 * first case that matches, from finest to coarsest. The class holds no state and cannot be
 * instantiated.
 */
package com.quavenia.ui.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the customer-service UI.
 */
public final class JXCommonUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private JXCommonUtils() {
    }

    /**
     * A time relative to now: "刚刚" (under a minute), "N分钟前", "N小时前" (today), "昨天 HH:mm",
     * "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm"; "" for 0 (no time).
     */
    public static String readableTimeDifferenceFull(Context context, long time) {
        // Negative times are treated the same as zero, meaning no time.
        if (time <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        // The difference is negative for a time in the future, so such a time skips every relative
        // label below and falls through to the date formats.
        long diff = now - time;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        boolean sameDay = then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        // Reached only when at least an hour has passed on the same calendar day; hours are
        // truncated, so 3 h 59 min gives "3小时前".
        if (diff >= 0 && sameDay) {
            return (diff / HOUR) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        // Going back one day also crosses year ends: for 1 January the result is 31 December of
        // the previous year, so the YEAR check below still matches.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Date date = new Date(time);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
