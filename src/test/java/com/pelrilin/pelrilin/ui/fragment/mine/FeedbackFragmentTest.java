/*
 * Tests the feedback screen. The counter and the submit button follow the typed text. The server
 * refuses content below its minimum length with a toast and the screen stays open. Valid content
 * finishes the screen and is stored once for the logged-in user, which feedbackOf reads back from
 * MineEndpoints.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.server.MineEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    /**
     * Keeps, in server order, the content of each stored feedback whose memberId equals the user's
     * id, leaving out feedback from other users.
     */
    private static List<String> feedbackOf(User user) {
        List<String> contents = new ArrayList<>();
        for (JSONObject feedback : MineEndpoints.of(TestServer.get()).feedbacks()) {
            if (user.getId().equals(feedback.getString("memberId"))) {
                contents.add(feedback.getString("content"));
            }
        }
        return contents;
    }

    @Test
    public void feedbackOfFiveCharactersOrMoreIsSentAndShorterIsRefused() throws Exception {
        User user = TestServer.login("13730000501");
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_feedback).build()).get();
        EditText edit = activity.findViewById(R.id.edit1);
        TextView submit = activity.findViewById(R.id.submit);

        // Three characters show as 3 of 200 and leave submit disabled.
        edit.setText("太短了");
        assertEquals("3/200", ((TextView) activity.findViewById(R.id.text_count)).getText().toString());
        assertFalse(submit.isEnabled());
        // five characters only with the spaces: the server counts what is written
        edit.setText("好     ");
        // One character and five spaces, six in all, are enough to enable submit on the screen.
        assertTrue(submit.isEnabled());
        submit.performClick();
        TestServer.waitFor(() -> "反馈内容不能少于5个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        edit.setText("希望增加夜间模式");
        submit.performClick();
        // The screen finishing is the sign that the feedback was accepted; the toast is checked
        // after it.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        List<String> sent = feedbackOf(user);
        assertEquals(1, sent.size());
        assertEquals("希望增加夜间模式", sent.get(0));
    }
}
