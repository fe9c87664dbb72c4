/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: the result of
 * sending a message, called on the main thread.
 */
package com.quavenia.im.callback;

import com.quavenia.im.chat.common.message.JXMessage;

public interface JXMessageCallback {
    void onSuccess(JXMessage message);

    void onError(JXMessage message, int code, String error);

    /** Upload progress of a message with an attachment; text messages never report it. */
    void onTransfered(JXMessage message, long total, long transfered);
}
