/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: the
 * conversation of the logged-in user with one suborg (its customer service), kept in memory: its
 * messages in order and the unread count.
 */
package com.quavenia.im.chat.common.message;

import java.util.ArrayList;
import java.util.List;

public class JXConversation {
    private final String suborgId;
    private final JXMessage.ChatType chatType;
    private final String subject;
    private final String logoUrl;
    private final List<JXMessage> messages = new ArrayList<>();
    private int unreadCount;

    public JXConversation(String suborgId, JXMessage.ChatType chatType, String subject, String logoUrl) {
        this.suborgId = suborgId;
        this.chatType = chatType;
        this.subject = subject;
        this.logoUrl = logoUrl;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public JXMessage.ChatType getChatType() {
        return chatType;
    }

    public String getSubject() {
        return subject;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    /** Sets the count held by this object. */
    public synchronized void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** Stores the count as the conversation's saved unread count (memory only here). */
    public synchronized void updateUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<JXMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized JXMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Type of the last message, null while there is none. */
    public JXMessage.Type getMessageType() {
        JXMessage last = getLastMessage();
        return last == null ? null : last.getType();
    }

    /** Text of the last message, "" while there is none. */
    public String getBody() {
        JXMessage last = getLastMessage();
        return last == null || last.getContent() == null ? "" : last.getContent();
    }

    /** Time of the last message in ms, 0 while there is none. */
    public long getDate() {
        JXMessage last = getLastMessage();
        return last == null ? 0 : last.getTime();
    }

    public synchronized void addMessage(JXMessage message) {
        messages.add(message);
    }
}
