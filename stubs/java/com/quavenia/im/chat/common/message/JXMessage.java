/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: one message of
 * a customer-service conversation (text only here), sent by the user or received from an agent.
 */
package com.quavenia.im.chat.common.message;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JXMessage {
    public enum Type {
        TEXT, IMAGE, VOICE, VIDEO, FILE, LOCATION, RICHTEXT, NOTIFICATION, EVALUATION
    }

    public enum ChatType {
        CUSTOMER_SERVICE
    }

    public enum Direction {
        SEND, RECEIVE
    }

    public enum Status {
        SENDING, SUCCESS, FAILED
    }

    private final String id;
    private final Type type;
    private final ChatType chatType;
    private final Direction direction;
    private final String suborgId;
    private final String from;
    private final String to;
    private final String content;
    private final long time;
    private volatile Status status;
    private final Map<String, Object> attributes = new HashMap<>();

    public JXMessage(Type type, ChatType chatType, Direction direction, String suborgId, String from,
                     String to, String content, long time) {
        this.id = UUID.randomUUID().toString();
        this.type = type;
        this.chatType = chatType;
        this.direction = direction;
        this.suborgId = suborgId;
        this.from = from;
        this.to = to;
        this.content = content;
        this.time = time;
        this.status = direction == Direction.SEND ? Status.SENDING : Status.SUCCESS;
    }

    public String getMessageId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean isSend() {
        return direction == Direction.SEND;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The text of a text message. */
    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /** Extra fields of the message, keyed by JXMessageAttribute values; never null. */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "JXMessage{" + direction + " " + type + " '" + content + "' suborg=" + suborgId + "}";
    }
}
