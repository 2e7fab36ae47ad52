// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The module registered by RongIM.init. This stand-in ships no built-in plugins (no picture or
 * file sending), so the list is empty; subclasses add their own.
 */
public class DefaultExtensionModule implements IExtensionModule {
    protected String appKey;

    @Override
    public void onInit(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
