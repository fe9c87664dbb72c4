/*
 * Turns IM SDK events into device feedback for the UI. The first time an application context is
 * set, a single shared instance registers a message event listener, a queue status listener and a
 * send callback with the SDK. Incoming messages cause vibration, a notification or an unread-count
 * change, depending on the message type attribute and on which page JXUiHelper reports as open.
 * Queue updates are copied into JXUiHelper, and send results are forwarded to every listener added
 * through addMessagListener. removeLintner unregisters all three and clears the flag, so a later
 * setApplicationContext registers them again.
 */
package com.quavenia.ui.service;

import android.content.Context;
import android.text.TextUtils;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.listeners.JXDemoMessageListener;
import com.quavenia.ui.utils.JXNotificationUtils;

import java.util.ArrayList;
import java.util.List;

public class JXNotifyManager {
  private static JXNotifyManager jxNotifyManager;
  private Context applicationContext;
  private boolean listnerAdded = false;
  private List<JXDemoMessageListener> sendMessageListeners = new ArrayList<>();

  /**
   * Creation is double-checked under the JXUiHelper class lock, so concurrent first calls build
   * one instance.
   */
  public static JXNotifyManager getInstance() {
    if (jxNotifyManager == null) {
      synchronized (JXUiHelper.class) {
        if (jxNotifyManager == null) {
          jxNotifyManager = new JXNotifyManager();
        }
      }
    }
    return jxNotifyManager;
  }

  public Context getApplicationContext() {
    return applicationContext;
  }

  /**
   * Registration happens only on the first call, or on the first call after removeLintner; later
   * calls just replace the context used for vibration and notifications.
   */
  public void setApplicationContext(Context context) {
    this.applicationContext = context;
    if (!listnerAdded) {
      addListner();
    }
  }

  private void addListner() {
    JXLog.d("[JXNotifyManager.addListner] add it.");
    JXImManager.Message.getInstance().registerEventListener(messageEventListner);
    JXImManager.McsUser.getInstance().addUserSelfQueueListeners(jxUserSelfQueueListener);

    JXImManager.Message.getInstance().setMessageCallback(messageCallback);
    listnerAdded = true;
  }

  public void removeLintner() {
    JXImManager.Message.getInstance().removeEventListener(messageEventListner);
    JXImManager.McsUser.getInstance().removeUserSelfQueueListeners(jxUserSelfQueueListener);

    JXImManager.Message.getInstance().setMessageCallback(null);
    listnerAdded = false;
  }

  JXEventListner messageEventListner = new JXEventListner() {
    @Override public void onEvent(final JXEventNotifier eventNotifier) {
      JXLog.d("[JXNotifyManager.messageEventListner] , eventNotifier:" + eventNotifier.getEvent());
      // Event data is cast to JXMessage before the switch, for every event type.
      JXMessage data = (JXMessage) eventNotifier.getData();
      switch (eventNotifier.getEvent()) {
        case MESSAGE_NEW:
        case MESSAGE_OFFLINE:
        case MESSAGE_REVOKE:
          JXLog.d("[JXNotifyManager.messageEventListner], has new message incoming.");
          String type = (String) data.getAttributes().get(JXMessageAttribute.TYPE.value());
          // While isNotifyEndMsg is false, this branch handles messages of type K, E, ACFA or
          // ACFV, and evaluation messages with a non-empty type. It shows no notification,
          // vibrates only on the chat page and not for revocations, and lowers the conversation
          // unread count by one.
          if (!JXUiHelper.getInstance()
              .isNotifyEndMsg() && (!TextUtils.isEmpty(type) && (type.equals("K") || type.equals(
              "E") || (type.equals("ACFA") || type.equals("ACFV")) || data.getType()
              == JXMessage.Type.EVALUATION))) {
            if (JXUiHelper.getInstance().isChatPage()
                && eventNotifier.getEvent() != JXEventNotifier.Event.MESSAGE_REVOKE) {
              JXNotificationUtils.vibrate(getApplicationContext());
            }
            JXConversation conversation = JXImManager.Conversation.getInstance()
                .getConversation(data.getSuborgId(), JXMessage.ChatType.CUSTOMER_SERVICE);
            if (conversation != null) {
              conversation.setUnreadCount(conversation.getUnreadCount() - 1);
              conversation.updateUnreadCount(conversation.getUnreadCount());
            }
            return;
          }

          // Type S only vibrates on the chat page and never notifies.
          if (type != null && type.equals("S")) {
            if (JXUiHelper.getInstance().isChatPage()) {
              JXNotificationUtils.vibrate(getApplicationContext());
            }
            return;
          }
          //如果不在chatPage或者suborgid不一致则notification

          if (!JXUiHelper.getInstance().isChatPage() || (!TextUtils.isEmpty(data.getSuborgId())
              && !JXUiHelper.getInstance().getSuborgId().equals(data.getSuborgId()))) {
            // A notification needs the user to be off the chat page, or the message to carry a
            // different non-empty suborg id, and it is suppressed on the conversation page. For
            // example, a message from another suborg while chatting both notifies and vibrates
            // below.
            if (!JXUiHelper.getInstance().isConversationPage()) {
              JXNotificationUtils.showIncomingMessageNotify(getApplicationContext(), data);
            }
          }

          // Vibration follows on the conversation or chat page for new and offline messages, but
          // not for revocations.
          if (JXUiHelper.getInstance().isConversationPage() || JXUiHelper.getInstance()
              .isChatPage()) {
            if (eventNotifier.getEvent() != JXEventNotifier.Event.MESSAGE_REVOKE) { //如果是撤回消息，则不震动
              JXNotificationUtils.vibrate(getApplicationContext());
            }
          }
          break;

        case MESSAGE_PUSH:
          // Each push raises the message box unread count by one before its notification is shown.
          int unreadCount = JXUiHelper.getInstance().getMessageBoxUnreadCount();
          JXUiHelper.getInstance().setMessageBoxUnreadCount(unreadCount + 1);
          JXNotificationUtils.showMessagePushNotify(getApplicationContext(), data);
          break;
      }
    }
  };

  JXUserSelfQueueListener jxUserSelfQueueListener = new JXUserSelfQueueListener() {
    @Override public void onUserSelfQueueUpdate(String skillsId, int currentPosition) {
      JXUiHelper.getInstance().setCurrentPosition(currentPosition);
    }

    @Override public void onUserSelfStatus(String channelId, int state, String staffNickname) {
      // Any state other than transferring or queueing resets the stored queue position to -1, as
      // onEnded does.
      if (state != STATE_TRANSFERRING && state != STATE_QUEUEING) {
        JXUiHelper.getInstance().setCurrentPosition(-1);
      }

      // A recall while away from the chat page raises a recall notification for that channel.
      if (state == STATE_RECALL && !JXUiHelper.getInstance().isChatPage()) {
        JXNotificationUtils.notifyRecallIncoming(getApplicationContext(), channelId);
      }
    }

    @Override public void onEnded(String skillsId, int reasonCode) {
      JXUiHelper.getInstance().setCurrentPosition(-1);
    }
  };

  JXMessageCallback messageCallback = new JXMessageCallback() {
    @Override public void onSuccess(JXMessage message) {
      // Dispatch runs over the list in registration order. Listeners must not add or remove
      // listeners from inside these callbacks, since the ArrayList iterator would throw
      // ConcurrentModificationException.
      for (JXDemoMessageListener listener : sendMessageListeners) {
        listener.onSuccess(message);
      }
    }

    @Override public void onError(JXMessage message, int code, String error) {
      for (JXDemoMessageListener listener : sendMessageListeners) {
        listener.onError(message, code, error);
      }
    }

    @Override public void onTransfered(JXMessage message, long total, long transfered) {
      for (JXDemoMessageListener listener : sendMessageListeners) {
        listener.onTransfered(message, total, transfered);
      }
    }
  };

  public void addMessagListener(JXDemoMessageListener listener) {
    // Null listeners and ones already present, compared with equals, are ignored, so each listener
    // is called once per result.
    if (listener != null && !sendMessageListeners.contains(listener)) {
      sendMessageListeners.add(listener);
    }
  }

  public void removeMessageListener(JXDemoMessageListener listener) {
    // Null is ignored, and removing an absent listener leaves the list unchanged.
    if (listener != null) {
      sendMessageListeners.remove(listener);
    }
  }
}
