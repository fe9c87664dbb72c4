/*
 * Stand-in for Rong IMKit's IContainerItemProvider (io.rong.imkit.widget.provider), which no registry here
 * serves: builds and binds one row of a list; MessageProvider renders one message content class.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, K content, UIMessage message);

        /** Text for the conversation list; null means none. */
        public abstract Spannable getContentSummary(K data);

        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** Stand-in dispatch helpers for untyped content. */
        @SuppressWarnings("unchecked")
        public final Spannable summaryOf(Context context, MessageContent content) {
            return getContentSummary(context, (K) content);
        }

        @SuppressWarnings("unchecked")
        public final void clickOn(View view, int position, UIMessage message) {
            onItemClick(view, position, (K) message.getContent(), message);
        }
    }
}
