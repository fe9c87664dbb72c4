/*
 * Plus-panel plugin for RongIM conversations that opens AMapLocationActivity and sends the chosen
 * address as a plain text message. onClick keeps the RongExtension it receives, because
 * onActivityResult later needs its target id and conversation type to address the message.
 */
package com.pelrilin.pelrilin.common.rong.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelrilin.pelrilin.common.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 加号面板的“位置”：在地图上选好位置后把地址发给对方
 */
public class MYDefaultLocationPlugin implements IPluginModule {
    /**
     * Checked in onActivityResult so that results for other requests are ignored.
     */
    private static final int REQUEST_LOCATION = 1001;
    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_system_msg);
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), AMapLocationActivity.class),
                REQUEST_LOCATION, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Only the address text is sent, after a location tag; the returned coordinates are not
        // used. The same text is also passed as the push content.
        String text = "[位置] " + data.getStringExtra(AMapLocationActivity.EXTRA_ADDRESS);
        RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(),
                TextMessage.obtain(text)), text, null, null);
    }
}
