/*
 * Stand-in for the image selector's CompressOptions (com.waterfairy.imageselect.options), which no
 * registry here serves: with it, chosen pictures larger than the bounds below are returned as smaller
 * JPEG copies in the app's cache folder instead of the originals.
 */
package com.waterfairy.imageselect.options;

import java.io.Serializable;

public class CompressOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int maxWidth = 1280;
    private final int maxHeight = 1280;
    private final int maxSizeKb = 500;
    private final int quality = 85;

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxSizeKb() {
        return maxSizeKb;
    }

    /** JPEG quality of a first try; lowered step by step while the copy is over maxSizeKb. */
    public int getQuality() {
        return quality;
    }
}
