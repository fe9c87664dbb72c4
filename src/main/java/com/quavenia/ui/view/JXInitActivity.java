/*
 * Starts a customer-service session for the host app's logged-in user and hands off to the chat
 * screen. onCreate reads the cached user, initialises the SDK with the configured base URL, and
 * then logs in with the user's id and nickname. Only when the login succeeds is JXChatActivity
 * started for the default suborg. Whether the login succeeds or fails, this activity finishes, so
 * it never stays in the back stack.
 */
package com.quavenia.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilin.pelrilin.Config;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.bean.User;
import com.quavenia.im.callback.JXValueCallback;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.service.JXNotifyManager;

/**
 * Entry of the customer service (no extras): starts the session of the app's logged-in user (init with
 * Config.BASE_URL, then login), opens the chat screen and finishes. Without a logged-in user it only
 * finishes; a failed login is toasted and finishes.
 */
public class JXInitActivity extends AppCompatActivity {
    /**
     * Set in onDestroy; the login callback checks it so it does not start an activity or toast
     * after this screen is gone.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = UserCache.getInstance().getUser();
        // A missing user or an empty id finishes before the layout is set or the SDK is touched.
        if (user == null || TextUtils.isEmpty(user.getId())) {
            finish();
            return;
        }
        setContentView(R.layout.jx_activity_init);

        // init has to come before the login below, since the login goes through the SDK
        // initialised here.
        JXImManager.getInstance().init(getApplicationContext(), Config.BASE_URL);
        JXNotifyManager.getInstance().setApplicationContext(getApplicationContext());
        // Fixes the shared helper's suborg to the default one, matching the extra passed to the
        // chat screen.
        JXUiHelper.getInstance().setSuborgId(JXImManager.DEFAULT_SUBORG_ID);

        // The member name is used as the nickname when present; otherwise the user id is used as
        // the nickname too.
        String nickname = TextUtils.isEmpty(user.getMemberName()) ? user.getId() : user.getMemberName();
        JXImManager.McsUser.getInstance().login(user.getId(), nickname, new JXValueCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                if (destroyed) {
                    return;
                }
                Intent intent = new Intent(JXInitActivity.this, JXChatActivity.class);
                intent.putExtra(JXChatActivity.EXTRA_SUBORG_ID, JXImManager.DEFAULT_SUBORG_ID);
                startActivity(intent);
                // Finishing after starting the chat means going back from the chat does not return
                // to this screen.
                finish();
            }

            @Override
            public void onError(int code, String reason) {
                if (destroyed) {
                    return;
                }
                Toast.makeText(JXInitActivity.this, "连接客服失败：" + reason, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
