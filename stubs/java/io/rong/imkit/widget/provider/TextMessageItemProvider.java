/*
 * Stand-in for Rong IMKit's TextMessageItemProvider (io.rong.imkit.widget.provider), which no registry here
 * serves: a text bubble, green on the right for sent messages, white on the left for received ones.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    /**
     * Builds a plain TextView in code with fixed size, colour, width and padding, and the bubble
     * is a flat rounded colour. The real provider inflates its own layout resource instead.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        text.setMaxWidth(Math.round(260 * density));
        int pad = Math.round(10 * density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        TextView text = (TextView) v;
        text.setText(content == null ? "" : content.getContent());
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(6 * v.getResources().getDisplayMetrics().density);
        bubble.setColor(sent ? Color.rgb(0x95, 0xEC, 0x69) : Color.WHITE);
        text.setBackground(bubble);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return data == null || data.getContent() == null ? null : new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
