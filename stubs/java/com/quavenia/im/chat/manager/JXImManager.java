/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: init with the
 * app context and the backend's base URL, a local login, one customer-service conversation per user and
 * suborg kept in memory, sending text (stored, reported as sent), a simulated queue (position 1, then an
 * agent serves), and the common questions fetched from the backend. Replies from the agent's side come
 * only from a caller of Message.receiveFromAgent. Listeners and callbacks run on the main thread.
 */
package com.quavenia.im.chat.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.callback.JXValueCallback;
import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.util.log.JXLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JXImManager {
    /** The one customer-service suborg of this app. */
    public static final String DEFAULT_SUBORG_ID = "kefu";
    /** Subject of the customer-service conversation. */
    public static final String DEFAULT_SUBJECT = "客服中心";
    /** Nickname of the agent who takes the user out of the queue. */
    public static final String STAFF_NICKNAME = "客服小美";
    /** Delay between entering the queue and an agent taking the session. */
    public static final long SERVICE_DELAY_MS = 1000;

    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NOT_LOGGED_IN = 401;
    public static final int ERROR_BAD_ARGUMENT = 400;
    public static final int ERROR_NETWORK = -2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile JXImManager instance;

    private volatile Context appContext;
    private volatile String serverUrl;
    private OkHttpClient httpClient;

    // session state
    private final Object lock = new Object();
    private String userId;
    private String nickname;
    private int sessionSeq;
    // userId -> suborgId -> conversation
    private final Map<String, Map<String, JXConversation>> conversations = new HashMap<>();

    private JXImManager() {
    }

    public static JXImManager getInstance() {
        if (instance == null) {
            synchronized (JXImManager.class) {
                if (instance == null) {
                    instance = new JXImManager();
                }
            }
        }
        return instance;
    }

    /** Keeps the application context and the backend base URL ("/" is added when missing). */
    public void init(Context context, String serverUrl) {
        if (context == null || TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("context and serverUrl are required");
        }
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverUrl = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        JXLog.d("[JXImManager.init] server " + this.serverUrl);
    }

    public boolean isInitialized() {
        return appContext != null && serverUrl != null;
    }

    public Context getContext() {
        return appContext;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    private synchronized OkHttpClient http() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /** The conversation of the logged-in user with a suborg, made on first use; null while nobody is logged in. */
    JXConversation conversationOf(String suborgId) {
        synchronized (lock) {
            if (userId == null) {
                return null;
            }
            String key = TextUtils.isEmpty(suborgId) ? DEFAULT_SUBORG_ID : suborgId;
            Map<String, JXConversation> byOrg = conversations.get(userId);
            if (byOrg == null) {
                byOrg = new HashMap<>();
                conversations.put(userId, byOrg);
            }
            JXConversation c = byOrg.get(key);
            if (c == null) {
                c = new JXConversation(key, JXMessage.ChatType.CUSTOMER_SERVICE, DEFAULT_SUBJECT, null);
                byOrg.put(key, c);
            }
            return c;
        }
    }

    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** Messages: sending, the agent's replies, and the listeners of both. */
    public static class Message {
        private static final Message INSTANCE = new Message();

        private final List<JXEventListner> listeners = new CopyOnWriteArrayList<>();
        private volatile JXMessageCallback messageCallback;

        private Message() {
        }

        public static Message getInstance() {
            return INSTANCE;
        }

        public void registerEventListener(JXEventListner listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeEventListener(JXEventListner listener) {
            listeners.remove(listener);
        }

        /** The one callback told of every send's result; null removes it. */
        public void setMessageCallback(JXMessageCallback callback) {
            this.messageCallback = callback;
        }

        /**
         * Sends a text from the logged-in user to a suborg's customer service: the message is stored in
         * the conversation at once (SENDING), then on the main thread it turns SUCCESS, the message
         * callback's onSuccess runs and the listeners get MESSAGE_SENT. Without a login or with an empty
         * text it is not stored and the callback's onError runs instead.
         */
        public JXMessage sendTextMessage(String suborgId, String text) {
            final JXImManager core = JXImManager.getInstance();
            final String org = TextUtils.isEmpty(suborgId) ? DEFAULT_SUBORG_ID : suborgId;
            String from;
            synchronized (core.lock) {
                from = core.userId;
            }
            final JXMessage message = new JXMessage(JXMessage.Type.TEXT, JXMessage.ChatType.CUSTOMER_SERVICE,
                    JXMessage.Direction.SEND, org, from, org, text, System.currentTimeMillis());
            final int code;
            final String error;
            if (from == null) {
                code = ERROR_NOT_LOGGED_IN;
                error = "not logged in";
            } else if (TextUtils.isEmpty(text)) {
                code = ERROR_BAD_ARGUMENT;
                error = "empty message";
            } else {
                code = 0;
                error = null;
            }
            if (error != null) {
                message.setStatus(JXMessage.Status.FAILED);
                MAIN.post(new Runnable() {
                    @Override public void run() {
                        JXMessageCallback cb = messageCallback;
                        if (cb != null) {
                            cb.onError(message, code, error);
                        }
                    }
                });
                return message;
            }
            JXConversation conversation = core.conversationOf(org);
            conversation.addMessage(message);
            JXLog.d("[JXImManager.Message.sendTextMessage] " + message);
            MAIN.post(new Runnable() {
                @Override public void run() {
                    message.setStatus(JXMessage.Status.SUCCESS);
                    JXMessageCallback cb = messageCallback;
                    if (cb != null) {
                        cb.onSuccess(message);
                    }
                    dispatch(new JXEventNotifier(JXEventNotifier.Event.MESSAGE_SENT, message));
                }
            });
            return message;
        }

        /** An agent's text reply in the default customer-service conversation; see the two-argument form. */
        public JXMessage receiveFromAgent(String text) {
            return receiveFromAgent(DEFAULT_SUBORG_ID, text);
        }

        /**
         * An agent's text reply arriving for the logged-in user: stored in the suborg's conversation, whose
         * unread count goes up by one, then MESSAGE_NEW goes to the listeners with the message as data (at
         * once on the main thread, else posted to it).
         */
        public JXMessage receiveFromAgent(String suborgId, String text) {
            JXImManager core = JXImManager.getInstance();
            String org = TextUtils.isEmpty(suborgId) ? DEFAULT_SUBORG_ID : suborgId;
            String to;
            synchronized (core.lock) {
                to = core.userId;
            }
            if (to == null) {
                throw new IllegalStateException("no user logged in to the customer service");
            }
            JXMessage message = new JXMessage(JXMessage.Type.TEXT, JXMessage.ChatType.CUSTOMER_SERVICE,
                    JXMessage.Direction.RECEIVE, org, org, to, text, System.currentTimeMillis());
            String staff = McsUser.getInstance().getStaffNickname();
            if (staff != null) {
                message.getAttributes().put(JXMessageAttribute.STAFF_NICKNAME.value(), staff);
            }
            JXConversation conversation = core.conversationOf(org);
            synchronized (conversation) {
                conversation.addMessage(message);
                conversation.setUnreadCount(conversation.getUnreadCount() + 1);
                conversation.updateUnreadCount(conversation.getUnreadCount());
            }
            JXLog.d("[JXImManager.Message.receiveFromAgent] " + message);
            final JXEventNotifier event = new JXEventNotifier(JXEventNotifier.Event.MESSAGE_NEW, message);
            runOnMain(new Runnable() {
                @Override public void run() {
                    dispatch(event);
                }
            });
            return message;
        }

        private void dispatch(JXEventNotifier event) {
            for (JXEventListner l : listeners) {
                l.onEvent(event);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** The customer-service user: login, queue state and the common questions. */
    public static class McsUser {
        private static final McsUser INSTANCE = new McsUser();

        private final List<JXUserSelfQueueListener> queueListeners = new CopyOnWriteArrayList<>();
        private volatile int queuePosition = -1;
        private volatile int state = 0;
        private volatile String staffNickname;
        private volatile String channelId;

        private McsUser() {
        }

        public static McsUser getInstance() {
            return INSTANCE;
        }

        public void addUserSelfQueueListeners(JXUserSelfQueueListener listener) {
            if (listener != null && !queueListeners.contains(listener)) {
                queueListeners.add(listener);
            }
        }

        public void removeUserSelfQueueListeners(JXUserSelfQueueListener listener) {
            queueListeners.remove(listener);
        }

        /**
         * Logs a user in (replacing any earlier one); the callback gets the user id on the main thread.
         * Then the user enters the queue of the default suborg at position 1, and SERVICE_DELAY_MS later
         * STAFF_NICKNAME takes the session (state STATE_IN_SERVICE).
         */
        public void login(final String userId, String nickname, final JXValueCallback<String> callback) {
            final JXImManager core = JXImManager.getInstance();
            if (!core.isInitialized() || TextUtils.isEmpty(userId)) {
                final int code = core.isInitialized() ? ERROR_BAD_ARGUMENT : ERROR_NOT_INITIALIZED;
                final String reason = core.isInitialized() ? "user id is empty" : "JXImManager.init was not called";
                MAIN.post(new Runnable() {
                    @Override public void run() {
                        if (callback != null) {
                            callback.onError(code, reason);
                        }
                    }
                });
                return;
            }
            final int seq;
            synchronized (core.lock) {
                core.userId = userId;
                core.nickname = TextUtils.isEmpty(nickname) ? userId : nickname;
                seq = ++core.sessionSeq;
            }
            queuePosition = -1;
            state = 0;
            staffNickname = null;
            channelId = "channel-" + userId + "-" + seq;
            core.conversationOf(DEFAULT_SUBORG_ID);
            JXLog.d("[JXImManager.McsUser.login] " + userId);
            final String skillsId = "skills-" + DEFAULT_SUBORG_ID;
            MAIN.post(new Runnable() {
                @Override public void run() {
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                }
            });
            MAIN.post(new Runnable() {
                @Override public void run() {
                    if (!current(seq)) {
                        return;
                    }
                    queuePosition = 1;
                    state = JXUserSelfQueueListener.STATE_QUEUEING;
                    for (JXUserSelfQueueListener l : queueListeners) {
                        l.onUserSelfQueueUpdate(skillsId, 1);
                    }
                }
            });
            MAIN.postDelayed(new Runnable() {
                @Override public void run() {
                    if (!current(seq)) {
                        return;
                    }
                    queuePosition = -1;
                    state = JXUserSelfQueueListener.STATE_IN_SERVICE;
                    staffNickname = STAFF_NICKNAME;
                    for (JXUserSelfQueueListener l : queueListeners) {
                        l.onUserSelfStatus(channelId, JXUserSelfQueueListener.STATE_IN_SERVICE, STAFF_NICKNAME);
                    }
                }
            }, SERVICE_DELAY_MS);
        }

        private boolean current(int seq) {
            JXImManager core = JXImManager.getInstance();
            synchronized (core.lock) {
                return core.sessionSeq == seq && core.userId != null;
            }
        }

        public boolean isLoggedIn() {
            return getUserId() != null;
        }

        public String getUserId() {
            JXImManager core = JXImManager.getInstance();
            synchronized (core.lock) {
                return core.userId;
            }
        }

        public String getNickname() {
            JXImManager core = JXImManager.getInstance();
            synchronized (core.lock) {
                return core.nickname;
            }
        }

        /** Position in the queue, -1 when not queueing. */
        public int getQueuePosition() {
            return queuePosition;
        }

        /** Last session state (a JXUserSelfQueueListener.STATE_* value), 0 before queueing. */
        public int getState() {
            return state;
        }

        /** Nickname of the serving agent, null until one takes the session. */
        public String getStaffNickname() {
            return staffNickname;
        }

        /**
         * The suborg's common questions from the backend (POST BASE_URL + "kefu/commonQuestions", form
         * field suborgId; answer {"code":1,"msg","res":[{"id","question","answer"}]}), on the main thread.
         */
        public void getCommonQuestions(String suborgId, final JXValueCallback<List<JXCommonQuestion>> callback) {
            JXImManager core = JXImManager.getInstance();
            if (!core.isInitialized()) {
                postError(callback, ERROR_NOT_INITIALIZED, "JXImManager.init was not called");
                return;
            }
            String org = TextUtils.isEmpty(suborgId) ? DEFAULT_SUBORG_ID : suborgId;
            Request request = new Request.Builder()
                    .url(core.serverUrl + "kefu/commonQuestions")
                    .post(new FormBody.Builder().add("suborgId", org).build())
                    .build();
            core.http().newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    postError(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
                }

                @Override public void onResponse(Call call, Response response) {
                    try {
                        ResponseBody body = response.body();
                        String text = body == null ? "" : body.string();
                        if (!response.isSuccessful()) {
                            postError(callback, response.code(), "HTTP " + response.code());
                            return;
                        }
                        JSONObject json = JSON.parseObject(text);
                        if (json == null) {
                            postError(callback, ERROR_NETWORK, "empty answer");
                            return;
                        }
                        int code = json.getIntValue("code");
                        if (code != 1) {
                            postError(callback, code, json.getString("msg"));
                            return;
                        }
                        final List<JXCommonQuestion> result = new ArrayList<>();
                        JSONArray res = json.getJSONArray("res");
                        if (res != null) {
                            for (int i = 0; i < res.size(); i++) {
                                JSONObject q = res.getJSONObject(i);
                                if (q != null) {
                                    result.add(new JXCommonQuestion(q.getString("id"),
                                            q.getString("question"), q.getString("answer")));
                                }
                            }
                        }
                        MAIN.post(new Runnable() {
                            @Override public void run() {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    } catch (Exception e) {
                        postError(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static <T> void postError(final JXValueCallback<T> callback, final int code, final String reason) {
            MAIN.post(new Runnable() {
                @Override public void run() {
                    if (callback != null) {
                        callback.onError(code, reason);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** The conversations of the logged-in user. */
    public static class Conversation {
        private static final Conversation INSTANCE = new Conversation();

        private Conversation() {
        }

        public static Conversation getInstance() {
            return INSTANCE;
        }

        /** The logged-in user's conversation with a suborg (made on first use); null while nobody is logged in. */
        public JXConversation getConversation(String suborgId, JXMessage.ChatType chatType) {
            return JXImManager.getInstance().conversationOf(suborgId);
        }
    }
}
