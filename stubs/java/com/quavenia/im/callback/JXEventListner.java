/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: the listener
 * of message events (new, offline, revoked, pushed, sent), called on the main thread.
 */
package com.quavenia.im.callback;

import com.quavenia.im.chat.manager.JXEventNotifier;

public interface JXEventListner {
    void onEvent(JXEventNotifier eventNotifier);
}
