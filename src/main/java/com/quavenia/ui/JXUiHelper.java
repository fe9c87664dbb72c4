package com.quavenia.ui;

import com.quavenia.im.chat.manager.JXImManager;

/**
 * UI state of the customer-service module shared with JXNotifyManager: which page is in front, the
 * suborg being chatted with, the queue position and the message-box unread count.
 */
public class JXUiHelper {
    /**
     * volatile so other threads never see a half-built instance in the double-checked locking
     * below.
     */
    private static volatile JXUiHelper instance;

    /**
     * Each field is read and written on its own. A read-then-set across threads, such as bumping
     * the unread count, can lose an update.
     */
    private volatile boolean notifyEndMsg = false;
    private volatile boolean chatPage = false;
    private volatile boolean conversationPage = false;
    /**
     * Starts at the default suborg, and setSuborgId maps null back to it.
     */
    private volatile String suborgId = JXImManager.DEFAULT_SUBORG_ID;
    private volatile int messageBoxUnreadCount = 0;
    /**
     * -1 is the only value meaning not queueing.
     */
    private volatile int currentPosition = -1;

    private JXUiHelper() {
    }

    public static JXUiHelper getInstance() {
        // The unlocked check skips the lock once the instance exists.
        if (instance == null) {
            synchronized (JXUiHelper.class) {
                // Checked again under the lock so two threads cannot both create one.
                if (instance == null) {
                    instance = new JXUiHelper();
                }
            }
        }
        return instance;
    }

    /** When set, session-end and evaluation messages are notified like any other. */
    public boolean isNotifyEndMsg() {
        return notifyEndMsg;
    }

    public void setNotifyEndMsg(boolean notifyEndMsg) {
        this.notifyEndMsg = notifyEndMsg;
    }

    /** True while the chat screen is in front. */
    public boolean isChatPage() {
        return chatPage;
    }

    public void setChatPage(boolean chatPage) {
        this.chatPage = chatPage;
    }

    /** True while a conversation list is in front (this app has none). */
    public boolean isConversationPage() {
        return conversationPage;
    }

    public void setConversationPage(boolean conversationPage) {
        this.conversationPage = conversationPage;
    }

    /** Suborg of the chat screen; never null. */
    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId == null ? JXImManager.DEFAULT_SUBORG_ID : suborgId;
    }

    public int getMessageBoxUnreadCount() {
        return messageBoxUnreadCount;
    }

    public void setMessageBoxUnreadCount(int messageBoxUnreadCount) {
        this.messageBoxUnreadCount = messageBoxUnreadCount;
    }

    /** Queue position of the user, -1 when not queueing. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
