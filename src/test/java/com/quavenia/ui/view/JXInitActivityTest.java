/*
 * Tests the customer-service chat. contactService logs in with a phone number and starts
 * JXInitActivity. It takes the intent that activity starts and builds JXChatActivity from it, the
 * way the app moves from one to the other. The tests then work on the default customer-service
 * conversation. They send a text and inject agent replies through JXImManager. They check the
 * unread count and the notifications once the chat is stopped, the expansion of the common
 * questions, and that a blank message is refused. Each test logs in with its own phone number.
 */
package com.quavenia.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.TestServer;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JXInitActivityTest {

    /** starts customer service as FunctionManage.toKefu does, and gives the chat it opens */
    private static ActivityController<JXChatActivity> contactService(String phone) throws Exception {
        TestServer.login(phone);
        JXInitActivity init = Robolectric.buildActivity(JXInitActivity.class,
                new Intent(MyApp.getInstance(), JXInitActivity.class)).setup().get();
        // peek leaves the started intent in place; getNextStartedActivity below consumes it to
        // build the chat activity.
        TestServer.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        ActivityController<JXChatActivity> chat = Robolectric.buildActivity(JXChatActivity.class,
                shadowOf(init).getNextStartedActivity()).setup();
        // The condition is already true, so this call only does whatever waitFor does before its
        // first check.
        TestServer.waitFor(() -> true);
        return chat;
    }

    /**
     * Returns the conversation the chat uses. Tests read its message list and unread count
     * directly, not from the views.
     */
    private static JXConversation conversation() {
        return JXImManager.Conversation.getInstance().getConversation(JXImManager.DEFAULT_SUBORG_ID, JXMessage.ChatType.CUSTOMER_SERVICE);
    }

    /**
     * Searches the view tree depth-first for a TextView whose text contains the given text. For a
     * ListView, only the rows currently attached as children are searched.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sentTextAndAgentRepliesShowAndARepliesOutOfChatIsNotified() throws Exception {
        ActivityController<JXChatActivity> controller = contactService("13900000201");
        JXChatActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.jx_chat_input)).setText("我的订单还没发货");
        chat.findViewById(R.id.jx_chat_send).performClick();
        ListView messages = chat.findViewById(R.id.jx_chat_messages);
        TestServer.waitFor(() -> shows(messages, "我的订单还没发货"));

        JXImManager.Message.getInstance().receiveFromAgent("您好，马上为您查询");
        TestServer.waitFor(() -> shows(messages, "您好，马上为您查询"));

        // Pausing and stopping the chat makes the next agent reply arrive while the chat is not in
        // front.
        controller.pause().stop();
        JXImManager.Message.getInstance().receiveFromAgent("已为您催促发货");
        // Runs the main-looper tasks due within 100 ms, so the reply's handling finishes before
        // the counts are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, conversation().getUnreadCount());
        NotificationManager notifications = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both counts being 1 means the earlier reply, received while the chat was resumed, left
        // nothing unread and raised no notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void commonQuestionsShowTheirAnswerWhenChosen() throws Exception {
        JXChatActivity chat = contactService("13900000211").get();
        ListView questions = chat.findViewById(R.id.jx_chat_questions);
        TestServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 3);
        // Passing null as the recycled view builds a new row. Building the row again after the
        // click shows the adapter's stored state, not just a change made to the clicked view.
        View first = questions.getAdapter().getView(0, null, questions);
        assertEquals(View.GONE, first.findViewById(R.id.tv_answer).getVisibility());
        first.findViewById(R.id.rl_question).performClick();
        View again = questions.getAdapter().getView(0, null, questions);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_answer).getVisibility());
        assertTrue(((TextView) again.findViewById(R.id.tv_answer)).getText().toString().startsWith("在我的订单中找到该订单"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        JXChatActivity chat = contactService("13900000221").get();
        // The count is taken before sending, so the check below does not depend on how many
        // messages the conversation already holds.
        int before = conversation().getMessages().size();
        ((EditText) chat.findViewById(R.id.jx_chat_input)).setText("   ");
        chat.findViewById(R.id.jx_chat_send).performClick();
        TestServer.waitFor(() -> true);
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        // Text made only of spaces counts as empty. No message is added, and only the toast
        // appears.
        assertEquals(before, conversation().getMessages().size());
    }
}
