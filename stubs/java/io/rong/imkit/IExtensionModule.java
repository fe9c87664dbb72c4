/*
 * Stand-in for Rong IMKit's IExtensionModule (io.rong.imkit), which no registry here serves: a module that
 * contributes buttons to the chat's "+" panel.
 */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    /**
     * The real interface declares more methods, such as onInit.
     */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
