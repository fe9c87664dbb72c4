package com.pelrilin.pelrilin.common.Utils;

import android.graphics.Rect;

import cn.jzvd.Jzvd;

/**
 * Jzvd helpers for video lists.
 */
public class AutoPlayUtils {

    private AutoPlayUtils() {
    }

    /**
     * Call from a list's scroll listener. Releases the playing video (normal screen only) once
     * its row has left the visible rows firstVisible..lastVisible, or less than percent
     * (0..1) of the player's height is still on screen.
     */
    public static void onScrollReleaseAllVideos(int firstVisible, int lastVisible, float percent) {
        Jzvd current = Jzvd.CURRENT_JZVD;
        if (current == null || current.screen != Jzvd.SCREEN_NORMAL) return;
        int position = current.positionInList;
        // A negative positionInList means the row is unknown. Only a known row outside
        // firstVisible..lastVisible releases at once.
        if (position >= 0 && (position < firstVisible || position > lastVisible)) {
            Jzvd.releaseAllVideos();
            return;
        }
        // The player doesn't know its row: judge from how much of it is still visible.
        int height = current.getHeight();
        Rect rect = new Rect();
        boolean visible = current.isShown() && current.getLocalVisibleRect(rect);
        // With height 600 and percent 0.5, the video is released once fewer than 300 px show. A
        // hidden view or a zero height always releases.
        if (!visible || height <= 0 || rect.height() < height * percent) {
            Jzvd.releaseAllVideos();
        }
    }
}
