/*
 * Adapts a conversation's messages for a ListView. A message's isSend flag picks one of two row
 * layouts. A time line is shown only when a message is the first one or comes more than
 * TIME_GAP_MS after the message before it. Row text comes from JXNotificationUtils.preview, so
 * non-text messages show a label. A long press opens a dialog that copies that text through the
 * shared JXChatPresenter. refresh replaces the whole list in place and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.ui.R;
import com.quavenia.ui.presenter.JXChatPresenter;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.utils.JXNotificationUtils;
import com.quavenia.ui.utils.JXSmileUtils;

import java.util.List;

/**
 * Messages of the chat screen: the agent's on the left, the user's on the right with their send state;
 * a time line above a message more than five minutes after the previous one. A long press on a text
 * offers to copy it.
 */
public class JXChatMessageAdapter extends JXBasicAdapter<JXMessage, ListView> {
    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;
    /**
     * Five minutes in milliseconds; only a gap strictly greater than this shows a new time line.
     */
    private static final long TIME_GAP_MS = 5 * 60 * 1000L;

    private final LayoutInflater inflater;
    private final JXChatPresenter chatPresenter;

    public JXChatMessageAdapter(Context context, List<JXMessage> list, JXChatPresenter chatPresenter) {
        super(context, list);
        this.inflater = LayoutInflater.from(context);
        this.chatPresenter = chatPresenter;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle rows by layout. Without them, a recycled row could be
        // a received layout reused for a sent message, because inflation only happens when
        // convertView is null.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with the layout choice in getView, since both read isSend.
        return list.get(position).isSend() ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JXMessage message = list.get(position);
        boolean sent = message.isSend();
        if (convertView == null) {
            convertView = inflater.inflate(sent ? R.layout.jx_chat_message_sent : R.layout.jx_chat_message_received,
                    parent, false);
        }
        TextView time = convertView.findViewById(R.id.jx_msg_time);
        TextView nick = convertView.findViewById(R.id.jx_msg_nick);
        TextView content = convertView.findViewById(R.id.jx_msg_content);

        JXMessage previous = position > 0 ? list.get(position - 1) : null;
        // Worked example: messages at 10:00 and 10:06 differ by 6 min, more than 5, so the time
        // shows; a gap of exactly 5 min hides it.
        if (previous == null || message.getTime() - previous.getTime() > TIME_GAP_MS) {
            time.setVisibility(View.VISIBLE);
            // The label is computed against the current clock at bind time, so a recycled row
            // recomputes it each time it is drawn.
            time.setText(JXCommonUtils.readableTimeDifferenceFull(context, message.getTime()));
        } else {
            time.setVisibility(View.GONE);
        }

        if (sent) {
            nick.setText("我");
            // The status view is looked up only in the sent layout.
            TextView status = convertView.findViewById(R.id.jx_msg_status);
            // Only SENDING and FAILED show a label; every other status hides it, including on
            // recycled rows.
            if (message.getStatus() == JXMessage.Status.SENDING) {
                status.setVisibility(View.VISIBLE);
                status.setText("发送中");
            } else if (message.getStatus() == JXMessage.Status.FAILED) {
                status.setVisibility(View.VISIBLE);
                status.setText("发送失败");
            } else {
                status.setVisibility(View.GONE);
            }
        } else {
            Object staff = message.getAttributes().get(JXMessageAttribute.STAFF_NICKNAME.value());
            // Only a missing nickname falls back to "客服"; an empty nickname is shown as it is.
            nick.setText(staff == null ? "客服" : staff.toString());
        }

        // For non-text messages this is a type label, and that label is what gets copied on long
        // press.
        final String text = JXNotificationUtils.preview(context, message);
        if (message.getType() == JXMessage.Type.TEXT) {
            // Text messages go through JXSmileUtils, which returns the text unchanged as a
            // Spannable.
            content.setText(JXSmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
        } else {
            content.setText(text);
        }
        // A listener is set on every bind, replacing the one from the row's previous message, so
        // the copied text always matches what is shown.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When no presenter is given, the long press is not consumed.
                if (chatPresenter == null) {
                    return false;
                }
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setItems(R.array.jx_text_message_operation_item2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // The index of the chosen item is not read, so picking any item
                                // copies the text.
                                chatPresenter.copyTextMessage(text);
                            }
                        })
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                return true;
            }
        });
        return convertView;
    }

    /** Shows these messages (the list given is copied). */
    public void refresh(List<JXMessage> messages) {
        // The list must be mutable: the chat screen passes a new ArrayList to the constructor, and
        // messages are copied into it here.
        list.clear();
        list.addAll(messages);
        notifyDataSetChanged();
    }
}
