// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * A module that contributes to the conversation screen: its plugins become the buttons of the
 * screen's plugin bar, in module order. Registered through RongExtensionManager.
 */
public interface IExtensionModule {
    /** Called for each module when RongIM.init runs (and for modules registered later, at once). */
    default void onInit(String appKey) {
    }

    /** Called when the current user logs out or disconnects. */
    default void onDisconnect() {
    }

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
