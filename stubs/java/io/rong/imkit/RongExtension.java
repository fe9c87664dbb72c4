/*
 * Stand-in for Rong IMKit's RongExtension (io.rong.imkit), which no registry here serves: the chat's input
 * bar (text field, "+" and 发送) with the "+" panel of the registered modules' plugins.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Unlike IMKit's input bar, this one builds only a text field, a "+" button and a send button in
 * code, with no voice or emoji input. Plugins are reloaded from RongExtensionManager each time the
 * panel opens. A plugin's request code carries its list position plus one above the low 8 bits:
 * index 0 with code 5 becomes (1 << 8) | 5 = 261, and onActivityPluginResult splits it back into
 * index 0 and code 5.
 */
public class RongExtension extends LinearLayout {
    private final EditText input;
    private final HorizontalScrollView panel;
    private final LinearLayout panelItems;
    private List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xF7, 0xF7, 0xF7));
        int pad = dp(6);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setTag("rc_input");
        input.setHint("输入消息");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button plus = new Button(context);
        plus.setTag("rc_plugin_toggle");
        plus.setText("+");
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePluginPanel();
            }
        });
        bar.addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setTag("rc_send");
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        panel = new HorizontalScrollView(context);
        panel.setTag("rc_plugin_panel");
        panel.setVisibility(GONE);
        panelItems = new LinearLayout(context);
        panelItems.setOrientation(HORIZONTAL);
        panelItems.setPadding(pad, pad, pad, pad);
        panel.addView(panelItems);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Binds the bar to its conversation and the fragment passed to plugins. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public EditText getInputEditText() {
        return input;
    }

    public void collapseExtension() {
        panel.setVisibility(GONE);
    }

    /** Starts an activity whose result goes to plugin.onActivityResult; requestCode must fit in 8 bits. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        int index = plugins.indexOf(plugin);
        if (index < 0) {
            plugins = new ArrayList<>(plugins);
            plugins.add(plugin);
            index = plugins.size() - 1;
        }
        fragment.startActivityForResult(intent, ((index + 1) << 8) | requestCode);
    }

    /** Called by the fragment with every activity result; passes plugin results on. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (plugins.isEmpty()) {
            plugins = loadPlugins();
        }
        if (index >= 0 && index < plugins.size()) {
            plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    private List<IPluginModule> loadPlugins() {
        List<IPluginModule> all = new ArrayList<>();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(conversationType);
            if (list != null) {
                all.addAll(list);
            }
        }
        return all;
    }

    private void togglePluginPanel() {
        if (panel.getVisibility() == VISIBLE) {
            collapseExtension();
            return;
        }
        plugins = loadPlugins();
        panelItems.removeAllViews();
        Context context = getContext();
        for (final IPluginModule plugin : plugins) {
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            Drawable icon = plugin.obtainDrawable(context);
            if (icon != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseExtension();
                    plugin.onClick(fragment, RongExtension.this);
                }
            });
            panelItems.addView(button);
        }
        panel.setVisibility(VISIBLE);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        input.setText("");
        Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onCanceled(Message message) {
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
