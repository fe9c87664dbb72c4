package com.quavenia.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavenia.im.callback.JXValueCallback;
import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.manager.JXImManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The chat screen's work with the SDK core: sending text, the conversation's messages and unread count,
 * the common questions and the input suggestions drawn from them, and copying text.
 */
public class JXChatPresenter {
    /** Most input suggestions shown at once. */
    public static final int MAX_SUGGESTIONS = 5;

    private final Context context;
    private final String suborgId;

    public JXChatPresenter(Context context, String suborgId) {
        this.context = context;
        // An empty or null suborg falls back to the default, so every SDK call below gets a
        // non-empty id.
        this.suborgId = TextUtils.isEmpty(suborgId) ? JXImManager.DEFAULT_SUBORG_ID : suborgId;
    }

    public String getSuborgId() {
        return suborgId;
    }

    /** Copies the text to the clipboard and says so. */
    public void copyTextMessage(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // A null text is copied as an empty string.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the text to the customer service; a blank text sends nothing and shows "不能发送空消息".
     * Returns whether it was sent.
     */
    public boolean sendTextMessage(String text) {
        if (text == null || text.trim().isEmpty()) {
            Toast.makeText(context, "不能发送空消息", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The text goes out untrimmed; trim is used only for the blank check.
        JXImManager.Message.getInstance().sendTextMessage(suborgId, text);
        return true;
    }

    public JXConversation getConversation() {
        return JXImManager.Conversation.getInstance().getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
    }

    /** The conversation's messages, oldest first (empty without a session). */
    public List<JXMessage> getMessages() {
        JXConversation conversation = getConversation();
        // Without a conversation this is an immutable empty list, so callers copy it rather than
        // change it.
        return conversation == null ? Collections.<JXMessage>emptyList() : conversation.getMessages();
    }

    /** Marks the conversation read. */
    public void clearUnread() {
        JXConversation conversation = getConversation();
        if (conversation != null) {
            conversation.setUnreadCount(0);
            conversation.updateUnreadCount(0);
        }
    }

    public void loadCommonQuestions(JXValueCallback<List<JXCommonQuestion>> callback) {
        JXImManager.McsUser.getInstance().getCommonQuestions(suborgId, callback);
    }

    /**
     * Up to MAX_SUGGESTIONS questions containing the input (case-insensitive), in list order; none for a
     * blank input.
     */
    public List<String> suggestQuestions(String input, List<JXCommonQuestion> questions) {
        List<String> result = new ArrayList<>();
        if (input == null || questions == null) {
            return result;
        }
        // Locale.ROOT keeps case-folding independent of the device language. Example: input " Pay
        // " gives key "pay", which matches "How do I PAY?".
        String key = input.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return result;
        }
        for (JXCommonQuestion q : questions) {
            String question = q.getQuestion();
            // Questions with no text are skipped.
            if (question != null && question.toLowerCase(Locale.ROOT).contains(key)) {
                result.add(question);
                // Stops at MAX_SUGGESTIONS, so later matches in the list are never shown.
                if (result.size() >= MAX_SUGGESTIONS) {
                    break;
                }
            }
        }
        return result;
    }
}
