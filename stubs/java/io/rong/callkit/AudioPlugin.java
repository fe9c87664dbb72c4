/*
 * Stand-in for Rong CallKit's AudioPlugin (io.rong.callkit), which no registry here serves: the "语音通话"
 * button; a real call needs the call service, so it opens a plain calling screen for the chat's target.
 */
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        // No icon in this stub; the real plugin returns one.
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "语音通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The extension view's context is the chat activity, even when called back after the fragment left.
        Context context = extension.getContext();
        context.startActivity(SingleCallActivity.createIntent(context, extension.getTargetId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
