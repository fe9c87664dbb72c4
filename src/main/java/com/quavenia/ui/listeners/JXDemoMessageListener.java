package com.quavenia.ui.listeners;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * Send results relayed by JXNotifyManager to the UI (registered with addMessagListener).
 */
public interface JXDemoMessageListener {
    void onSuccess(JXMessage message);

    void onError(JXMessage message, int code, String error);

    /**
     * Progress of a message's transfer: transfered so far out of total.
     */
    void onTransfered(JXMessage message, long total, long transfered);
}
