// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

/**
 * One button of the conversation screen's plugin bar. onClick gets the
 * io.rong.imkit.fragment.ConversationFragment, whose getConversationType()/getTargetId() name the chat.
 */
public interface IPluginModule {
    /** May return null (text-only button). */
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment);

    /** Results of activities the plugin started through the fragment. */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
