/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: the keys of a
 * message's attribute map.
 */
package com.quavenia.im.chat.common.message;

public enum JXMessageAttribute {
    /** The server's message kind (e.g. "S" system, "K"/"E" session end and evaluation). */
    TYPE("type"),
    /** Nickname of the agent who sent the message. */
    STAFF_NICKNAME("staffNickname");

    private final String value;

    JXMessageAttribute(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
