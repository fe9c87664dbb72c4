/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: the result of
 * an asynchronous call (login, common questions), called on the main thread.
 */
package com.quavenia.im.callback;

public interface JXValueCallback<T> {
    void onSuccess(T value);

    void onError(int code, String reason);
}
