/*
 * Opens private chats through ChatHelp.toPrivateChat and checks them in the IM kit's
 * ConversationActivity: sending text and the app's order cards, tapping a welcome question, and
 * the voice-call plugin's quota. The kit's views are reached by tags such as rc_message_list,
 * rc_input and rc_send, and texts by a tree search. Sent messages are also checked in the IM store
 * through TestServer.chatHistory.
 */
package com.pelrilin.pelrilin.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.rong.imkit.model.OrderAlertModel;
import com.pelrilin.pelrilin.rong.imkit.model.OrderInfoModel;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderAlertlMsg;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderInfolMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.callkit.SingleCallActivity;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@RunWith(RobolectricTestRunner.class)
public class ChatHelpTest {

    /** opens the chat with the teacher as the app does, and gives the chat screen it started */
    private static ConversationActivity openChat(String targetId) {
        // A bare Activity is the starting context. The wait peeks, which leaves the recorded start
        // in place for getNextStartedActivity to take and build.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatHelp.toPrivateChat(from, targetId);
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        TestServer.waitFor(() -> true);
        return chat;
    }

    private static RecyclerView messages(Activity chat) {
        return chat.getWindow().getDecorView().findViewWithTag("rc_message_list");
    }

    /**
     * Unlike the search in MainActivityTest, this one does not check isShown, so text in a hidden
     * view also matches.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sendsTextAndShowsOrderCardsWithTheAppsViews() throws Exception {
        TestServer.login("13900000111");
        ConversationActivity chat = openChat("2002");
        assertEquals("李静书老师", ((TextView) chat.getWindow().getDecorView().findViewWithTag("rc_title")).getText().toString());

        ((EditText) chat.getWindow().getDecorView().findViewWithTag("rc_input")).setText("老师好");
        chat.getWindow().getDecorView().findViewWithTag("rc_send").performClick();
        TestServer.waitFor(() -> findText(messages(chat), "老师好") != null);
        // Besides showing in the list, the message at index 0 of the stored history must have the
        // status SENT.
        assertEquals(Message.SentStatus.SENT, TestServer.chatHistory("2002").get(0).getSentStatus());

        OrderInfoModel order = new OrderInfoModel();
        order.setOutTradeNo("NO20261212");
        order.setName("八字详批");
        order.setRealPrice("99.00");
        // transTime is a millisecond timestamp written as a string.
        order.setTransTime(String.valueOf(System.currentTimeMillis()));
        OrderInfolMsg card = new OrderInfolMsg();
        card.setOrderModel(order);
        // Both cards go through RongIM with a push text and no callbacks. The wait ends only when
        // the alert's text5 view and the order name are both in the list, and then the card's
        // title view must be there too.
        RongIM.getInstance().sendMessage(Message.obtain("2002", Conversation.ConversationType.PRIVATE, card), "订单", null, null);
        OrderAlertModel alert = new OrderAlertModel();
        alert.setOrderId("NO20261212");
        alert.setPayMoney("99.00");
        OrderAlertlMsg alertMsg = new OrderAlertlMsg();
        alertMsg.setOrderModel(alert);
        RongIM.getInstance().sendMessage(Message.obtain("2002", Conversation.ConversationType.PRIVATE, alertMsg), "下单", null, null);
        TestServer.waitFor(() -> messages(chat).findViewById(R.id.text5) != null && findText(messages(chat), "八字详批") != null);
        assertNotNull(messages(chat).findViewById(R.id.title));
    }

    @Test
    public void aWelcomeQuestionTappedSendsItAndInsertsItsAnswer() throws Exception {
        TestServer.login("13900000121");
        ConversationActivity chat = openChat("2001");
        TestServer.waitFor(() -> findText(messages(chat), "如何预约咨询？") != null);

        ListView questions = messages(chat).findViewById(R.id.listView);
        // Taps the first question in the welcome list; its answer must then appear in the list,
        // and three messages are expected in the store.
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        TestServer.waitFor(() -> findText(messages(chat), "在我的主页选择服务下单，付款后即可在这里与我沟通。") != null);
        assertEquals(3, TestServer.chatHistory("2001").size());
    }

    @Test
    public void theCallPluginAsksTheQuotaAndCallsOnlyWhileSomeIsLeft() throws Exception {
        User user = TestServer.login("13900000131");
        ConversationActivity chat = openChat("2001");
        View panel = chat.getWindow().getDecorView();
        panel.findViewWithTag("rc_plugin_toggle").performClick();
        findText(panel, "语音通话").performClick();
        // Without quota the plugin only toasts and starts nothing.
        TestServer.waitFor(() -> "您的通话次数已用完，请先购买老师的服务".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shadowOf(chat).getNextStartedActivity() != null);

        // After granting one call for this user with 2001, the second tap starts
        // SingleCallActivity. The start may be recorded on the chat activity or on the
        // application, so both shadows are checked.
        TestServer.get().grantCalls(user.getId(), "2001", 1);
        findText(panel, "语音通话").performClick();
        TestServer.waitFor(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null
                || shadowOf(chat).peekNextStartedActivity() != null);
        Intent call = shadowOf(chat).peekNextStartedActivity() != null ? shadowOf(chat).getNextStartedActivity()
                : shadowOf(MyApp.getInstance()).getNextStartedActivity();
        assertEquals(SingleCallActivity.class.getName(), call.getComponent().getClassName());
    }
}
