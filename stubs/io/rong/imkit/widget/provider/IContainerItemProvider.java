// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** Something that draws rows of the conversation screen. */
public interface IContainerItemProvider {
    View newView(Context context, ViewGroup group);

    /**
     * Draws one message type (a "message template", registered with RongIM.registerMessageTemplate).
     * The content class is the type argument of the subclass (class X extends MessageProvider&lt;GiftMessage&gt;),
     * or whatever getContentClass() is overridden to return.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
        /** Fills a view made by newView for one message. */
        public abstract void bindView(View view, int position, T content, Message message);

        /** Short text for conversation lists and notifications. */
        public abstract CharSequence getContentSummary(T content);

        public void onItemClick(View view, int position, T content, Message message) {
        }

        @SuppressWarnings("unchecked")
        public Class<T> getContentClass() {
            for (Class<?> c = getClass(); c != null && c != MessageProvider.class; c = c.getSuperclass()) {
                Type t = c.getGenericSuperclass();
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == MessageProvider.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) return (Class<T>) arg;
                }
            }
            throw new IllegalStateException(getClass().getName() + " must name its MessageContent type");
        }
    }
}
