/*
 * Builds the customer service's vibration and system notifications. Each public notify method
 * picks its own id, title and text and hands them to one private builder. That builder makes sure
 * the channel exists, then posts a high-priority, auto-cancelling notification whose tap starts
 * JXInitActivity. Because each kind has a fixed id, a new notification of a kind replaces the
 * previous one of that kind instead of stacking. preview is also used by the chat list to label
 * message bubbles.
 */
package com.quavenia.ui.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.view.JXInitActivity;

/**
 * Vibration and system notifications of the customer service: incoming messages, pushed messages and
 * the agent's recall. Tapping a notification opens the customer service again (JXInitActivity).
 */
public final class JXNotificationUtils {
    /**
     * Channel id registered on Android O and later; every notification from this class is posted
     * to it.
     */
    public static final String CHANNEL_ID = "jx_customer_service";
    /**
     * The three ids are distinct, so each kind replaces only its own earlier notification. They
     * also serve as PendingIntent request codes, which keeps the three tap intents separate.
     */
    public static final int NOTIFY_ID_MESSAGE = 0x4A5801;
    public static final int NOTIFY_ID_PUSH = 0x4A5802;
    public static final int NOTIFY_ID_RECALL = 0x4A5803;
    private static final long VIBRATE_MS = 200;

    private JXNotificationUtils() {
    }

    /** A short vibration; needs the VIBRATE permission (without it nothing happens). */
    @SuppressWarnings("deprecation")
    public static void vibrate(Context context) {
        // A null context is ignored instead of failing.
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            // VibrationEffect only exists from API 26; older devices use the plain duration
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_MS);
            }
        } catch (SecurityException ignored) {
            // no VIBRATE permission
        }
    }

    /** Notifies a message from the customer service (titled with the agent's nickname when known). */
    public static void showIncomingMessageNotify(Context context, JXMessage message) {
        if (context == null || message == null) {
            return;
        }
        // The nickname is read from the message's attribute map; a missing or empty value falls
        // back to the generic title.
        Object staff = message.getAttributes().get(JXMessageAttribute.STAFF_NICKNAME.value());
        String title = staff != null && !TextUtils.isEmpty(staff.toString()) ? staff.toString() : "客服消息";
        notify(context, NOTIFY_ID_MESSAGE, title, preview(context, message), 0);
    }

    /** Notifies a pushed message of the message box, with the box's unread count. */
    public static void showMessagePushNotify(Context context, JXMessage message) {
        if (context == null || message == null) {
            return;
        }
        // The count comes from JXUiHelper at posting time. It is only put on the notification when
        // it is above zero.
        notify(context, NOTIFY_ID_PUSH, "消息通知", preview(context, message),
                JXUiHelper.getInstance().getMessageBoxUnreadCount());
    }

    /** Notifies that the agent asks the user back into the session of the channel. */
    public static void notifyRecallIncoming(Context context, String channelId) {
        if (context == null) {
            return;
        }
        // The channel id is not used in the title or text, so every recall looks the same and
        // replaces the previous one.
        notify(context, NOTIFY_ID_RECALL, "客服中心", "客服邀请您回到会话", 0);
    }

    /** The text shown for a message: its text, or a label for other kinds. */
    public static String preview(Context context, JXMessage message) {
        // The message must be non-null, since it is read without a check. A null type gives an
        // empty string.
        if (message.getType() == null) {
            return "";
        }
        switch (message.getType()) {
            case IMAGE:
                return context.getString(R.string.jx_image_message);
            case VOICE:
                return context.getString(R.string.jx_voice_message);
            case VIDEO:
                return context.getString(R.string.jx_video_message);
            case FILE:
                return context.getString(R.string.jx_file_message);
            case LOCATION:
                return context.getString(R.string.jx_location_message);
            case RICHTEXT:
                return context.getString(R.string.jx_rich_message);
            default:
                // TEXT and every type not listed above show the message content itself, or an
                // empty string when there is none.
                return message.getContent() == null ? "" : message.getContent();
        }
    }

    private static void notify(Context context, int id, String title, String text, int number) {
        // The application context is preferred so the notification and its intent do not hold on
        // to an activity; the given context is used only when that lookup returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Must run before posting, because on Android O and later a notification sent to a channel
        // that does not exist is not shown.
        ensureChannel(app);
        Intent intent = new Intent(app, JXInitActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP brings an
        // existing JXInitActivity to the front instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT swaps the extras of a pending intent that already exists for the same id.
        // IMMUTABLE, added from API 23, meets the rule that newer Android versions require an
        // explicit mutability flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(app, id, intent, flags);
        // The app's own launcher icon is used as the small icon; when none is declared, the
        // platform chat icon is used instead.
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pending);
        // A zero count leaves the badge number unset.
        if (number > 0) {
            builder.setNumber(number);
        }
        // Posting can throw SecurityException when notifications are not permitted; the
        // notification is then dropped silently.
        try {
            NotificationManagerCompat.from(app).notify(id, builder.build());
        } catch (SecurityException ignored) {
            // notifications not permitted
        }
    }

    private static void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once. Later calls find it and leave it as it is, including
        // any importance the user has changed.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "客服消息",
                    NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
