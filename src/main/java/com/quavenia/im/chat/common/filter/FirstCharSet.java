package com.quavenia.im.chat.common.filter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Set of normalized first characters of the filter's words: a bit per char code in the BMP, a hash set
 * for anything outside it.
 */
public final class FirstCharSet implements Serializable {
    private static final int BMP = 0x10000;

    /**
     * 65536 / 64 = 1024 longs, one bit per BMP code.
     */
    private final long[] bits = new long[BMP / 64];
    /**
     * Made on the first code outside the BMP; null until then.
     */
    private Set<Integer> others;

    public void add(int c) {
        // Negative codes fall to the hash set too.
        if (c >= 0 && c < BMP) {
            // For example, 65 goes to word 1 (65 >>> 6), bit 1 (65 & 63).
            bits[c >>> 6] |= 1L << (c & 63);
        } else {
            if (others == null) {
                others = new HashSet<>();
            }
            others.add(c);
        }
    }

    public boolean contains(int c) {
        if (c >= 0 && c < BMP) {
            return (bits[c >>> 6] & (1L << (c & 63))) != 0;
        }
        return others != null && others.contains(c);
    }
}
