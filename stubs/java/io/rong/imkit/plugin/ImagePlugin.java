/*
 * Stand-in for Rong IMKit's ImagePlugin (io.rong.imkit.plugin), which no registry here serves: there is no
 * gallery to pick from here, so tapping it only says sending images is unavailable.
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

public class ImagePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Toast.makeText(extension.getContext(), "图片发送不可用", Toast.LENGTH_SHORT).show();
    }

    /**
     * Ignores results, while IMKit's ImagePlugin sends the picked images.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
