/*
 * Stand-in for Rong IMLib's IRongCallback (io.rong.imlib), which no registry here serves: the send
 * callbacks, all called on the main thread.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMediaMessageCallback {
        /** The message is stored (status SENDING) and has its id and time. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
