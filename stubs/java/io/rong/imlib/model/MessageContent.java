/*
 * Stand-in for Rong IMLib's MessageContent (io.rong.imlib.model), which no registry here serves: the base of
 * every message payload; subclasses encode themselves to bytes and are Parcelable.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    protected MessageContent() {
    }

    /** Subclasses decode their own fields from the bytes encode() produced. */
    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
