/*
 * Runs the chat screen for one suborg. It resolves the suborg, builds a JXChatPresenter, wires the
 * views and adapters, registers three SDK/notify listeners, and starts the asynchronous load of
 * the common questions. Every message event, send result and resume reloads the full message list
 * from the presenter and scrolls to the last message. The resumed flag decides whether incoming
 * messages also clear the unread count, and the destroyed flag stops late callbacks from touching
 * views after onDestroy. The listeners added in onCreate are removed in onDestroy only when the
 * presenter was built, which is when they were added.
 */
package com.quavenia.ui.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.callback.JXValueCallback;
import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.listeners.JXDemoMessageListener;
import com.quavenia.ui.presenter.JXChatPresenter;
import com.quavenia.ui.service.JXNotifyManager;
import com.quavenia.ui.utils.JXNotificationUtils;
import com.quavenia.ui.view.adapter.JXChatMessageAdapter;
import com.quavenia.ui.view.adapter.JXCommonQuestionListAdapter;
import com.quavenia.ui.view.adapter.JXInputAssociationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service chat of the logged-in session: title and queue state, the common questions (tap to
 * show the answer), the messages, and a text input with suggestions from the common questions and a send
 * button. While it is in front the conversation stays read. Without a session it finishes at once.
 */
public class JXChatActivity extends AppCompatActivity {
    /** Suborg to chat with (String); the default customer service when absent. */
    public static final String EXTRA_SUBORG_ID = "suborgId";

    /**
     * Stays null when onCreate finishes early for lack of a login; the lifecycle methods below
     * test for that case.
     */
    private JXChatPresenter presenter;
    private TextView statusView;
    private View questionsLabel;
    private ListView questionListView;
    private ListView messageListView;
    private ListView associationListView;
    private EditText inputView;

    private JXChatMessageAdapter messageAdapter;
    private JXCommonQuestionListAdapter questionAdapter;
    private JXInputAssociationAdapter associationAdapter;
    /**
     * Holds the last loaded common questions, used as the source for input suggestions; empty
     * until the load succeeds.
     */
    private final List<JXCommonQuestion> commonQuestions = new ArrayList<>();

    /**
     * True only between onResume and onPause; lets incoming messages mark the conversation read
     * only while the screen is in front.
     */
    private boolean resumed;
    /**
     * Set first in onDestroy, so asynchronous callbacks that arrive later return without touching
     * views.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any view or listener is set up, so onDestroy finds presenter null and
        // removes nothing.
        if (!JXImManager.McsUser.getInstance().isLoggedIn()) {
            finish();
            return;
        }
        String suborgId = getIntent().getStringExtra(EXTRA_SUBORG_ID);
        if (TextUtils.isEmpty(suborgId)) {
            suborgId = JXImManager.DEFAULT_SUBORG_ID;
        }
        // Records the active suborg on the shared UI helper so other parts of the module can see
        // which customer service is open.
        JXUiHelper.getInstance().setSuborgId(suborgId);
        JXNotifyManager.getInstance().setApplicationContext(getApplicationContext());
        presenter = new JXChatPresenter(this, suborgId);

        setContentView(R.layout.jx_activity_chat);
        findViewById(R.id.jx_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = findViewById(R.id.jx_chat_title);
        // The conversation can be null without a session; the title then keeps its layout text.
        if (presenter.getConversation() != null) {
            titleView.setText(presenter.getConversation().getSubject());
        }
        statusView = findViewById(R.id.jx_chat_status);
        questionsLabel = findViewById(R.id.jx_chat_questions_label);
        questionListView = findViewById(R.id.jx_chat_questions);
        messageListView = findViewById(R.id.jx_chat_messages);
        associationListView = findViewById(R.id.jx_chat_association);
        inputView = findViewById(R.id.jx_chat_input);
        Button sendButton = findViewById(R.id.jx_chat_send);

        questionAdapter = new JXCommonQuestionListAdapter(this, new ArrayList<JXCommonQuestion>(), presenter);
        questionListView.setAdapter(questionAdapter);
        // Hidden until the load below succeeds with at least one question.
        showQuestions(false);

        messageAdapter = new JXChatMessageAdapter(this, new ArrayList<JXMessage>(), presenter);
        messageListView.setAdapter(messageAdapter);

        associationAdapter = new JXInputAssociationAdapter(this, new ArrayList<String>());
        associationListView.setAdapter(associationAdapter);
        associationListView.setVisibility(View.GONE);
        associationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String question = associationAdapter.getItem(position);
                // Setting the text fires afterTextChanged. The input then equals the only match,
                // which hides the list, so the explicit hide after this is only a fallback.
                inputView.setText(question);
                // Moves the cursor to the end of the inserted question.
                inputView.setSelection(inputView.length());
                hideSuggestions();
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSuggestions(s.toString());
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // Registered only after the adapters exist, because every one of these callbacks calls
        // refreshMessages or sets the status view.
        JXImManager.Message.getInstance().registerEventListener(eventListener);
        JXImManager.McsUser.getInstance().addUserSelfQueueListeners(queueListener);
        JXNotifyManager.getInstance().addMessagListener(sendListener);

        showState();
        refreshMessages();
        // The callback may arrive after the activity is destroyed, so each branch checks destroyed
        // first.
        presenter.loadCommonQuestions(new JXValueCallback<List<JXCommonQuestion>>() {
            @Override
            public void onSuccess(List<JXCommonQuestion> questions) {
                if (destroyed) {
                    return;
                }
                commonQuestions.clear();
                // A separate copy goes to the question adapter, so changes in its list do not
                // alter the suggestion source.
                commonQuestions.addAll(questions);
                questionAdapter.refresh(new ArrayList<>(questions));
                showQuestions(!questions.isEmpty());
                // Re-runs the suggestions for text typed before the questions arrived.
                updateSuggestions(inputView.getText().toString());
            }

            @Override
            public void onError(int code, String reason) {
                if (!destroyed) {
                    showQuestions(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }
        resumed = true;
        JXUiHelper.getInstance().setChatPage(true);
        // Opening or returning to the screen marks the conversation read and removes the pending
        // message notification, because the user now sees the messages.
        presenter.clearUnread();
        NotificationManagerCompat.from(this).cancel(JXNotificationUtils.NOTIFY_ID_MESSAGE);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            resumed = false;
            // Tells the shared helper that the chat is no longer in front. The matching true is
            // set in onResume.
            JXUiHelper.getInstance().setChatPage(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (presenter != null) {
            // Each remove matches an add in onCreate. Leaving one registered would keep this
            // activity reachable from the SDK after it is gone.
            JXImManager.Message.getInstance().removeEventListener(eventListener);
            JXImManager.McsUser.getInstance().removeUserSelfQueueListeners(queueListener);
            JXNotifyManager.getInstance().removeMessageListener(sendListener);
        }
        super.onDestroy();
    }

    /** Sends the input's text; a blank input sends nothing (the presenter toasts). */
    private void send() {
        String text = inputView.getText().toString();
        // A false result means blank input, which the presenter has already toasted; the text is
        // then kept.
        if (presenter.sendTextMessage(text)) {
            // Clearing the input fires the text watcher with an empty string, which also hides
            // suggestions.
            inputView.setText("");
            hideSuggestions();
            refreshMessages();
        }
    }

    private void refreshMessages() {
        // The presenter's list is copied into the adapter's own list, so the adapter never holds
        // the conversation's list itself.
        messageAdapter.refresh(presenter.getMessages());
        if (messageAdapter.getCount() > 0) {
            // Scrolls so the newest message, the last in the list, is visible.
            messageListView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    private void showQuestions(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        questionsLabel.setVisibility(visibility);
        questionListView.setVisibility(visibility);
    }

    private void updateSuggestions(String input) {
        // Up to JXChatPresenter.MAX_SUGGESTIONS matches; a blank input or no loaded questions give
        // none.
        List<String> suggestions = presenter.suggestQuestions(input, commonQuestions);
        // a suggestion equal to the whole input was just picked or typed: nothing left to suggest
        if (suggestions.isEmpty() || (suggestions.size() == 1 && suggestions.get(0).equals(input))) {
            hideSuggestions();
            return;
        }
        associationAdapter.refreshMessageList(suggestions);
        associationListView.setVisibility(View.VISIBLE);
    }

    private void hideSuggestions() {
        // The adapter is emptied as well as hidden, so no stale rows remain for the next time it
        // is shown.
        associationAdapter.refreshMessageList(new ArrayList<String>());
        associationListView.setVisibility(View.GONE);
    }

    /** The queue or service state under the title. */
    private void showState() {
        JXImManager.McsUser user = JXImManager.McsUser.getInstance();
        int state = user.getState();
        // The staff line is used only when the user is in service and a nickname is known;
        // otherwise the queue position is tried.
        if (state == JXUserSelfQueueListener.STATE_IN_SERVICE && user.getStaffNickname() != null) {
            statusView.setText(user.getStaffNickname() + " 为您服务");
        } else if (JXUiHelper.getInstance().getCurrentPosition() > 0 || user.getQueuePosition() > 0) {
            // The larger of the two known positions is shown. For example, a helper position of 3
            // and a user position of 5 display 5.
            int position = Math.max(JXUiHelper.getInstance().getCurrentPosition(), user.getQueuePosition());
            statusView.setText("排队中，您当前排在第" + position + "位");
        } else {
            statusView.setText("正在为您接入客服…");
        }
    }

    private final JXEventListner eventListener = new JXEventListner() {
        @Override
        public void onEvent(JXEventNotifier eventNotifier) {
            Object data = eventNotifier.getData();
            // Events whose data is not a JXMessage are ignored, as is everything after destroy.
            if (destroyed || !(data instanceof JXMessage)) {
                return;
            }
            JXMessage message = (JXMessage) data;
            // A message with an empty suborg id is accepted; one with a different id belongs to
            // another chat and is skipped.
            if (!TextUtils.isEmpty(message.getSuborgId()) && !message.getSuborgId().equals(presenter.getSuborgId())) {
                return;
            }
            switch (eventNotifier.getEvent()) {
                case MESSAGE_NEW:
                case MESSAGE_OFFLINE:
                case MESSAGE_REVOKE:
                case MESSAGE_SENT:
                    // Unread is cleared only while the screen is in front; in the background the
                    // count is left for onResume to clear.
                    if (resumed) {
                        presenter.clearUnread();
                    }
                    refreshMessages();
                    break;
                default:
                    break;
            }
        }
    };

    private final JXUserSelfQueueListener queueListener = new JXUserSelfQueueListener() {
        @Override
        public void onUserSelfQueueUpdate(String skillsId, int currentPosition) {
            if (!destroyed) {
                // The pushed position replaces whatever status was shown, without consulting
                // showState.
                statusView.setText("排队中，您当前排在第" + currentPosition + "位");
            }
        }

        @Override
        public void onUserSelfStatus(String channelId, int state, String staffNickname) {
            if (destroyed) {
                return;
            }
            // Only the in-service and recall states change the status text; any other state leaves
            // it as it was.
            if (state == STATE_IN_SERVICE) {
                statusView.setText((TextUtils.isEmpty(staffNickname) ? "客服" : staffNickname) + " 为您服务");
            } else if (state == STATE_RECALL) {
                statusView.setText("客服邀请您回到会话");
            }
        }

        @Override
        public void onEnded(String skillsId, int reasonCode) {
            if (!destroyed) {
                statusView.setText("会话已结束");
            }
        }
    };

    private final JXDemoMessageListener sendListener = new JXDemoMessageListener() {
        @Override
        public void onSuccess(JXMessage message) {
            if (!destroyed) {
                // Refreshing reloads the messages so the sent message drops its sending label.
                refreshMessages();
            }
        }

        @Override
        public void onError(JXMessage message, int code, String error) {
            if (!destroyed) {
                refreshMessages();
                // The message list is refreshed first so the failed state shows beside the
                // message, then the reason is toasted.
                Toast.makeText(JXChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onTransfered(JXMessage message, long total, long transfered) {
        }
    };
}
