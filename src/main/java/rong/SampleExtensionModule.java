/*
 * Adds a voice call entry to the conversation input's plugin list for one-to-one chats only. The
 * entry just asks the conversation screen to open its call dialog.
 */
package rong;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.zenroto.shitoudianjing.activity.ConversationActivity;

import java.util.List;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 会话页的扩展栏：单聊加上语音通话
 */
public class SampleExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Starts from the default plugins; group and other conversation types get them unchanged.
        List<IPluginModule> list = super.getPluginModules(conversationType);
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            list.add(new AudioCallPlugin());
        }
        return list;
    }

    /**
     * 语音通话：由会话页先检查通话价格和余额再发起
     */
    private static class AudioCallPlugin implements IPluginModule {

        @Override
        public Drawable obtainDrawable(Context context) {
            return null;
        }

        @Override
        public String obtainTitle(Context context) {
            return "语音通话";
        }

        @Override
        public void onClick(Fragment currentFragment) {
            // Does nothing unless the conversation is hosted by ConversationActivity.
            Activity activity = currentFragment.getActivity();
            if (activity instanceof ConversationActivity) {
                ((ConversationActivity) activity).showDialog();
            }
        }
    }
}
