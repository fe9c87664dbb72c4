/*
 * Supplies the RongIM plus-panel with four plugins (image, voice call, short video and location)
 * for every conversation type, two of them classes from this app.
 */
package com.pelrilin.pelrilin.common.rong;

import com.pelrilin.pelrilin.common.rong.Plugin.MyAudioPlugin;
import com.pelrilin.pelrilin.common.rong.location.MYDefaultLocationPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.sight.SightPlugin;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    /**
     * 获取RongIM 加号插件列表：图片、语音通话、小视频、位置。
     *
     * @param conversationType 当前会话类型
     * @return 会话页面对应的插件列表
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Each call builds a new list and new plugin instances in the order image, audio, short
        // video, location; conversationType is not consulted.
        List<IPluginModule> pluginModuleList = new ArrayList<>();

        ImagePlugin imagePlugin = new ImagePlugin();
        MyAudioPlugin audioPlugin = new MyAudioPlugin();
        SightPlugin sightPlugin = new SightPlugin();
        MYDefaultLocationPlugin locationPlugin = new MYDefaultLocationPlugin();

        pluginModuleList.add(imagePlugin);
        pluginModuleList.add(audioPlugin);
        pluginModuleList.add(sightPlugin);
        pluginModuleList.add(locationPlugin);

        return pluginModuleList;
    }
}
