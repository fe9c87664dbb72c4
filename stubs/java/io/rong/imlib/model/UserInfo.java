/*
 * Stand-in for Rong IMLib's UserInfo (io.rong.imlib.model), which no registry here serves: a user's id and
 * name as the app's user-info provider hands them to the kit (the stand-in's screens draw no portraits).
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String userId;
    private final String name;

    /**
     * The portrait is dropped here; Rong's UserInfo keeps it.
     */
    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
