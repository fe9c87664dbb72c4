/*
 * Stand-in for Rong IMKit's conversation screen (io.rong.imkit), which no registry here serves: an activity
 * holding one ConversationFragment for the conversation given in its extras.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * The type travels as its enum name and is read back with valueOf, or becomes PRIVATE if absent.
 * The fragment is added only when there is no saved state, and getConversationFragment finds it in
 * the content view.
 */
public class ConversationActivity extends AppCompatActivity {
    public static final String EXTRA_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";

    public static Intent createIntent(Context context, Conversation.ConversationType type, String targetId,
                                      String title) {
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra(EXTRA_TYPE, type.name())
                .putExtra(EXTRA_TARGET_ID, targetId)
                .putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra(EXTRA_TYPE);
            ConversationFragment fragment = ConversationFragment.newInstance(
                    type == null ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.valueOf(type),
                    getIntent().getStringExtra(EXTRA_TARGET_ID), title);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public ConversationFragment getConversationFragment() {
        return (ConversationFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
