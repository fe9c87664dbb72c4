/*
 * Stand-in for Rong IMLib's RongIMClient (io.rong.imlib), which no registry here serves: the connection
 * (current user from the token) and an in-memory, thread-safe message store, per logged-in user and
 * conversation. Callbacks run on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class RongIMClient {

    /**
     * Only five codes exist here, while the real SDK's enum has many more, so mapping other error
     * codes to these is not possible.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        NOT_CONNECTED(30001, "not connected"),
        RC_CONN_TOKEN_INCORRECT(31004, "token incorrect"),
        PARAMETER_ERROR(33003, "parameter error"),
        MESSAGE_TYPE_NOT_REGISTERED(33004, "message type not registered");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /** Tokens from the backend are "im-" followed by the user id. */
    private static final String TOKEN_PREFIX = "im-";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Comparator<Message> OLDEST_FIRST = new Comparator<Message>() {
        @Override
        public int compare(Message a, Message b) {
            if (a.getSentTime() != b.getSentTime()) {
                return a.getSentTime() < b.getSentTime() ? -1 : 1;
            }
            return Integer.compare(a.getMessageId(), b.getMessageId());
        }
    };

    private final Object lock = new Object();
    // owner user id -> conversation key -> messages in insertion order
    private final Map<String, Map<String, List<Message>>> store = new HashMap<>();
    private final Set<Class<? extends MessageContent>> messageTypes = new CopyOnWriteArraySet<>();
    private final List<Runnable> storeObservers = new CopyOnWriteArrayList<>();
    private volatile ConnectionStatusListener statusListener;
    private String currentUserId;
    private int lastMessageId;
    private long lastTime;

    private RongIMClient() {
        messageTypes.add(TextMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---- connection ----

    /** Takes the token's user as the current user; the change is visible at once, callbacks come later. */
    public static void connect(String token, final ConnectCallback callback) {
        // The user id is read straight from the token text, with no server round trip, whereas the
        // real client checks the token with the server before reporting success.
        final String userId = token != null && token.startsWith(TOKEN_PREFIX) && token.length() > TOKEN_PREFIX.length()
                ? token.substring(TOKEN_PREFIX.length()) : null;
        if (userId == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ErrorCode.RC_CONN_TOKEN_INCORRECT);
                    }
                }
            });
            return;
        }
        final boolean changed;
        synchronized (INSTANCE.lock) {
            changed = !userId.equals(INSTANCE.currentUserId);
            INSTANCE.currentUserId = userId;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (changed) {
                    INSTANCE.reportStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                if (changed) {
                    INSTANCE.notifyStoreChanged();
                }
            }
        });
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    /** Clears the current user (the store is kept) and reports DISCONNECTED if one was connected. */
    public void logout() {
        final boolean was;
        synchronized (lock) {
            was = currentUserId != null;
            currentUserId = null;
        }
        if (was) {
            post(new Runnable() {
                @Override
                public void run() {
                    reportStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    notifyStoreChanged();
                }
            });
        }
    }

    /**
     * Another client logs in with the same account: for a test's own call, since no other client
     * exists here. The current user is dropped and the listener hears KICKED_OFFLINE_BY_OTHER_CLIENT.
     */
    public void kickOffline() {
        synchronized (lock) {
            currentUserId = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                reportStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        });
    }

    public void disconnect() {
        logout();
    }

    public String getCurrentUserId() {
        synchronized (lock) {
            return currentUserId;
        }
    }

    private void reportStatus(ConnectionStatusListener.ConnectionStatus status) {
        ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    // ---- message types ----

    /** The class must carry @MessageTag; only registered types can be sent or inserted. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (type == null || type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException("message type needs @MessageTag: " + type);
        }
        INSTANCE.messageTypes.add(type);
    }

    private boolean isRegistered(MessageContent content) {
        return messageTypes.contains(content.getClass());
    }

    private static int flagOf(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    private static boolean isPersisted(MessageContent content) {
        int flag = flagOf(content);
        return (flag & MessageTag.STATUS) == 0 && (flag & MessageTag.ISPERSISTED) != 0;
    }

    private static boolean isCounted(Message message) {
        return message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && (flagOf(message.getContent()) & 0x2) != 0
                && !message.getReceivedStatus().isRead();
    }

    // ---- store ----

    /** Stores the message as sent by the current user; onAttached then onSuccess (or onError) on the main thread. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMediaMessageCallback callback) {
        ErrorCode error = null;
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            error = ErrorCode.PARAMETER_ERROR;
        } else if (!isRegistered(message.getContent())) {
            error = ErrorCode.MESSAGE_TYPE_NOT_REGISTERED;
        } else {
            synchronized (lock) {
                if (currentUserId == null) {
                    error = ErrorCode.NOT_CONNECTED;
                } else {
                    fill(message, currentUserId, Message.MessageDirection.SEND, nextTime());
                    message.setSentStatus(Message.SentStatus.SENDING);
                    if (isPersisted(message.getContent())) {
                        conversation(currentUserId, message).add(message);
                    }
                }
            }
        }
        final ErrorCode failure = error;
        // There is no network step: the message goes from SENDING to SENT on the next main-loop
        // turn. The real client waits for the server's acknowledgement and can fail later with
        // network errors.
        post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    if (message != null) {
                        message.setSentStatus(Message.SentStatus.FAILED);
                    }
                    if (callback != null) {
                        callback.onError(message, failure);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAttached(message);
                }
                message.setSentStatus(Message.SentStatus.SENT);
                if (callback != null) {
                    callback.onSuccess(message);
                }
                notifyStoreChanged();
            }
        });
    }

    /** Stores a message from senderId in the conversation (type, targetId), sent at sentTime. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      final ResultCallback<Message> callback) {
        ErrorCode error = null;
        final Message message = Message.obtain(targetId, type, content);
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            error = ErrorCode.PARAMETER_ERROR;
        } else if (!isRegistered(content)) {
            error = ErrorCode.MESSAGE_TYPE_NOT_REGISTERED;
        } else {
            synchronized (lock) {
                if (currentUserId == null) {
                    error = ErrorCode.NOT_CONNECTED;
                } else {
                    fill(message, senderId, Message.MessageDirection.RECEIVE, sentTime);
                    message.setReceivedTime(nextTime());
                    message.setReceivedStatus(receivedStatus);
                    if (isPersisted(content)) {
                        conversation(currentUserId, message).add(message);
                    }
                }
            }
        }
        final ErrorCode failure = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    if (callback != null) {
                        callback.onError(failure);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
                notifyStoreChanged();
            }
        });
    }

    /** As above, sent now. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        long now;
        synchronized (lock) {
            now = nextTime();
        }
        insertIncomingMessage(type, targetId, senderId, receivedStatus, content, now, callback);
    }

    /**
     * Up to count messages of the conversation, newest first, older than the message oldestMessageId
     * (-1 or 0: from the newest).
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   final ResultCallback<List<Message>> callback) {
        ErrorCode error = null;
        final List<Message> result = new ArrayList<>();
        synchronized (lock) {
            if (currentUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (type == null || targetId == null || count <= 0) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                List<Message> all = sorted(owned(currentUserId).get(key(type, targetId)));
                Collections.reverse(all);
                int start = 0;
                if (oldestMessageId > 0) {
                    start = all.size();
                    for (int i = 0; i < all.size(); i++) {
                        if (all.get(i).getMessageId() == oldestMessageId) {
                            start = i + 1;
                            break;
                        }
                    }
                }
                for (int i = start; i < all.size() && result.size() < count; i++) {
                    result.add(all.get(i));
                }
            }
        }
        deliver(callback, result, error);
    }

    /** The current user's conversations of the given types (all types if none), newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        ErrorCode error = null;
        final List<Conversation> result = new ArrayList<>();
        synchronized (lock) {
            if (currentUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else {
                for (List<Message> messages : owned(currentUserId).values()) {
                    Message latest = Collections.max(messages, OLDEST_FIRST);
                    if (types != null && types.length > 0 && !contains(types, latest.getConversationType())) {
                        continue;
                    }
                    int unread = 0;
                    for (Message m : messages) {
                        if (isCounted(m)) {
                            unread++;
                        }
                    }
                    result.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest, unread));
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        deliver(callback, result, error);
    }

    /** Marks the conversation's incoming messages read; true if any changed. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        ErrorCode error = null;
        boolean changed = false;
        synchronized (lock) {
            if (currentUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else {
                List<Message> messages = owned(currentUserId).get(key(type, targetId));
                if (messages != null) {
                    for (Message m : messages) {
                        if (m.getMessageDirection() == Message.MessageDirection.RECEIVE
                                && !m.getReceivedStatus().isRead()) {
                            m.getReceivedStatus().setRead();
                            changed = true;
                        }
                    }
                }
            }
        }
        final boolean result = changed;
        if (changed) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyStoreChanged();
                }
            });
        }
        deliver(callback, result, error);
    }

    /** Stand-in hook: run on the main thread after each change of the store or of the current user. */
    public void addStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public void removeStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    /** Stand-in hook: also when RongIM is handed a user's info. */
    public void notifyStoreChanged() {
        for (Runnable observer : storeObservers) {
            observer.run();
        }
    }

    // ---- helpers (call with lock held where they touch state) ----

    private void fill(Message message, String senderId, Message.MessageDirection direction, long sentTime) {
        message.setMessageId(++lastMessageId);
        message.setUId(UUID.randomUUID().toString());
        message.setSenderUserId(senderId);
        message.setMessageDirection(direction);
        message.setSentTime(sentTime);
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        message.setObjectName(tag == null ? null : tag.value());
    }

    /** Wall-clock millis, strictly increasing so quick sends keep their order. */
    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private Map<String, List<Message>> owned(String owner) {
        Map<String, List<Message>> conversations = store.get(owner);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            store.put(owner, conversations);
        }
        return conversations;
    }

    private List<Message> conversation(String owner, Message message) {
        Map<String, List<Message>> conversations = owned(owner);
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> messages = conversations.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(key, messages);
        }
        return messages;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + "/" + targetId;
    }

    private static List<Message> sorted(List<Message> messages) {
        List<Message> copy = messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
        Collections.sort(copy, OLDEST_FIRST);
        return copy;
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private static <T> void deliver(final ResultCallback<T> callback, final T result, final ErrorCode error) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
