/*
 * Keeps one welcome setup and the ids of a private conversation in static fields, then on request
 * inserts a local incoming welcome message if the other side has not sent anything in the recent
 * history. setCache must run before welcome, getCache or recovery. The AutoWelcome is held weakly,
 * so it can be collected once the caller drops it; welcome then inserts nothing. recovery clears
 * the ids and the reference but leaves the context field set.
 */
package com.pelrilin.pelrilin.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrilin.pelrilin.rong.imkit.model.AutoWelcome;
import com.pelrilin.pelrilin.rong.imkit.model.AutoWelcomeProble;
import com.pelrilin.pelrilin.rong.imkit.msg.AutoWelcomeProblemMsg;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoWelcomeHelper {
    /**
     * Weak, so this static cache does not keep the AutoWelcome alive; every read must allow get()
     * to return null.
     */
    private static WeakReference<AutoWelcome> reference;
    private static Context context;
    private static String targetId;
    private static String senderId;
    /**
     * Bound to the main looper, so the delayed task in welcome runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void setCache(Context mContext, AutoWelcome autoWelcome, String target, String sender) {
        reference = new WeakReference<>(autoWelcome);
        targetId = target;
        context = mContext;
        senderId = sender;
    }
    public static String getSenderId() {
        return senderId;
    }
    public static String getTargetId() {
        return targetId;
    }
    /**
     * Requires a prior setCache, because reference is cleared without a null check; a second call
     * in a row would find it already null.
     */
    public static void recovery() {
        reference.clear();
        reference = null;
        targetId = null;
        senderId = null;
    }


    /**
     * After a 200 ms delay, fetches up to 30 messages of the private conversation with -1 as the
     * starting message id, then decides in the callback whether to insert the welcome.
     */
    public static void welcome() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取首次发消息,只针对第一次
                    RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                            AutoWelcomeHelper.getTargetId(), -1, 30,
                            new RongIMClient.ResultCallback<List<Message>>() {
                                @Override
                                public void onSuccess(List<Message> messages) {
                                    if (messages == null) {
                                        return;
                                    }
                                    // Any one message from the target marks the conversation as
                                    // answered. Example: 30 messages all sent by the local user
                                    // leave this false and the welcome is inserted; an empty list
                                    // also leaves it false.
                                    boolean targetSent = false;
                                    for (Message mes : messages) {
                                        if (mes.getSenderUserId().equals(AutoWelcomeHelper.getTargetId())) {
                                            // 说明对方发过消息
                                            targetSent = true;
                                            break;
                                        }
                                    }
                                    // Checked again here because the weak reference may have been
                                    // collected during the delay and the fetch.
                                    if (!targetSent && reference != null && reference.get() != null &&  reference.get().getWelcomeText()!=null) {
                                        // 说明从未发过,并且cache不为null；
                                        AutoWelcome.WelcomeQuestionBean autoProblem = reference.get().getWelcomeText();
                                        // An empty or null title aborts, so a welcome entry
                                        // without a title is never shown.
                                        if(TextUtils.isEmpty(autoProblem.getTitle())) {
                                            return;
                                        }
                                        AutoWelcomeProble autoWelcomeProble = new AutoWelcomeProble();
                                        autoWelcomeProble.setAutoProblem(autoProblem);
                                        autoWelcomeProble.setType(1);
                                        autoWelcomeProble.setWelcomeQuestion(getWelcomeQuestion());
                                        final AutoWelcomeProblemMsg autoWelcomeProblemMsg = new AutoWelcomeProblemMsg();
                                        autoWelcomeProblemMsg.setAutoWelcomeProble(autoWelcomeProble);
                                        // The target id is passed as both conversation and sender,
                                        // so the message appears to come from the other party. The
                                        // shared resultCallback ignores the outcome.
                                        RongIM.getInstance().insertIncomingMessage(
                                                Conversation.ConversationType.PRIVATE, getTargetId(), getTargetId(),
                                                new Message.ReceivedStatus(1), autoWelcomeProblemMsg, resultCallback );
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }


    /**
     * Shared no-op callback; success and failure of the insert are both ignored.
     */
    private static RongIMClient.ResultCallback<Message> resultCallback = new RongIMClient.ResultCallback<Message>() {
        @Override
        public void onSuccess(final Message message) {
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {

        }
    };

    /**
     * Requires a prior setCache and no recovery since, and may return null once the AutoWelcome
     * has been collected.
     */
    public static AutoWelcome getCache() {
        return reference.get();
    }

    /**
     * Returns null when nothing is cached or the cached object has been collected, so callers such
     * as welcome may pass a null list on.
     */
    public static List<AutoWelcome.WelcomeQuestionBean> getWelcomeQuestion() {
        if (reference != null && reference.get() != null) {
            return reference.get().getWelcomeQuestion();
        }
        return null;
    }
}
