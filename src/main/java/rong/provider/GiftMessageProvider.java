/*
 * Renders gift messages in the chat list as a 40 dp gift image beside its name and count, and
 * supplies the same text as the conversation summary.
 */
package rong.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.rongcustommsg.GiftMessage;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 聊天里的礼物消息：礼物图片、名称和个数
 */
public class GiftMessageProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout layout = new LinearLayout(context);
        int size = HHSoftDensityUtils.dip2px(context, 40);
        ImageView imageView = new ImageView(context);
        // The image must be child 0 and the text child 1, because bindView finds them by these
        // positions.
        layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
        layout.addView(new TextView(context));
        return layout;
    }

    @Override
    public void bindView(View view, int position, GiftMessage content, Message message) {
        LinearLayout layout = (LinearLayout) view;
        HHSoftImageUtils.loadImage(view.getContext(), R.drawable.default_img_1_1, content.getGiftImg(),
                (ImageView) layout.getChildAt(0));
        ((TextView) layout.getChildAt(1)).setText(getContentSummary(content));
    }

    @Override
    public CharSequence getContentSummary(GiftMessage content) {
        // Shared by the row text and the summary: a gift named Rose with count 3 reads as the
        // fixed gift tag followed by Rose x3.
        return "[礼物] " + content.getGiftName() + " x" + content.getGiftNum();
    }
}
