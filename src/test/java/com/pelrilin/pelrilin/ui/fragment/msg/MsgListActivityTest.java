/*
 * Opens MsgListActivity after the server has sent one system message, and waits for the system
 * message block to appear. It checks that block's title, a timestamp to the minute, and the unread
 * dot. The test then inserts an incoming private IM message through RongIM. It waits until the
 * conversation list has one adapter entry and a laid-out row carrying the sender's display name.
 * Tapping the row starts ConversationActivity, whose title view must show that same name.
 */
package com.pelrilin.pelrilin.ui.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.ui.fragment.order.Orders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    @Test
    public void listsConversationsAndTheNewestSystemMessageWithItsRedDot() throws Exception {
        TestServer.login("13900000101");
        // The message is sent after login, so it belongs to the logged-in account that the
        // activity loads for.
        TestServer.get().sendSystemMessage("订单已发货", "您的订单已发货", "15");

        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        // rl1 starts hidden and is made visible once the system message has loaded, so all
        // assertions below wait on it.
        TestServer.waitFor(() -> activity.findViewById(R.id.rl1).getVisibility() == View.VISIBLE);
        assertEquals("订单已发货", ((TextView) activity.findViewById(R.id.text3)).getText().toString());
        // The time text has minutes but no seconds.
        assertTrue(((TextView) activity.findViewById(R.id.text2)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.redTag).getVisibility());

        // A private conversation with target and sender 2001, holding one text message.
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "2001", "2001",
                new Message.ReceivedStatus(0), TextMessage.obtain("您好，在吗？"), null);
        // The list is found by its view tag anywhere under the window's decor view.
        ListView conversations = activity.getWindow().getDecorView().findViewWithTag("rc_conversation_list");
        // Two waits are used because the adapter entry can exist before a child row is laid out
        // and before the display name has been filled in.
        TestServer.waitFor(() -> conversations.getAdapter().getCount() == 1);
        // the teacher's name, from the user-info provider, titles the row and the chat it opens
        TestServer.waitFor(() -> conversations.getChildCount() == 1 && Orders.findText(conversations.getChildAt(0), "张明远老师") != null);
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        // The ConversationActivity is built from the Intent that the row click recorded.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("张明远老师", ((TextView) chat.getWindow().getDecorView().findViewWithTag("rc_title")).getText().toString());
    }
}
