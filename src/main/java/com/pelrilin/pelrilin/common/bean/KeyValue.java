package com.pelrilin.pelrilin.common.bean;

/**
 * A choice with a key (sent to the server) and a value (shown), e.g. ("1", "仅退款").
 */
public class KeyValue {
    private String key;
    private String value;

    /**
     * Both fields are set only here and there are no setters, so a choice never changes after it
     * is created.
     */
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
