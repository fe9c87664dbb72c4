/*
 * Stand-in for Rong IMKit's ConversationFragment (io.rong.imkit.fragment), which no registry here serves:
 * one conversation's title, its messages (oldest at the top, each drawn by the provider registered for its
 * content class) and the input bar. While shown, its incoming messages are marked read.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationFragment extends Fragment {
    private static final String ARG_TYPE = "conversationType";
    private static final String ARG_TARGET_ID = "targetId";
    private static final String ARG_TITLE = "title";

    private Conversation.ConversationType conversationType;
    private String targetId;
    private RecyclerView list;
    private MessageAdapter adapter;
    private RongExtension extension;
    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public static ConversationFragment newInstance(Conversation.ConversationType type, String targetId, String title) {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type.name());
        args.putString(ARG_TARGET_ID, targetId);
        args.putString(ARG_TITLE, title);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        conversationType = Conversation.ConversationType.valueOf(
                args.getString(ARG_TYPE, Conversation.ConversationType.PRIVATE.name()));
        targetId = args.getString(ARG_TARGET_ID);
        String title = args.getString(ARG_TITLE);
        int pad = dp(12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));

        TextView titleView = new TextView(context);
        titleView.setTag("rc_title");
        titleView.setText(title != null ? title : targetId);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        list = new RecyclerView(context);
        list.setTag("rc_message_list");
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        extension = new RongExtension(context);
        extension.setTag("rc_extension");
        extension.setConversation(this, conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addStoreObserver(storeObserver);
        refresh();
    }

    @Override
    public void onStop() {
        RongIMClient.getInstance().removeStoreObserver(storeObserver);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    private void refresh() {
        if (getView() == null) {
            return;
        }
        // Changes only when something was unread, so the observer does not loop.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        // All stored history is fetched in one call, with Integer.MAX_VALUE as the count, and the
        // whole list is replaced on every store change. IMKit's own fragment instead loads history
        // in pages as the user scrolls up.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        List<Message> oldestFirst = new ArrayList<>(messages);
                        Collections.reverse(oldestFirst);
                        show(oldestFirst);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        show(new ArrayList<Message>());
                    }
                });
    }

    private void show(List<Message> messages) {
        if (getView() == null) {
            return;
        }
        adapter.setMessages(messages);
        if (!messages.isEmpty()) {
            list.scrollToPosition(messages.size() - 1);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** One row per message; the view type is the provider, so rows are reused only within a provider. */
    private class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
        private final List<Message> messages = new ArrayList<>();
        private final List<IContainerItemProvider.MessageProvider<?>> providers = new ArrayList<>();

        void setMessages(List<Message> items) {
            messages.clear();
            messages.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            IContainerItemProvider.MessageProvider<?> provider =
                    RongIM.getMessageTemplate(messages.get(position).getContent().getClass());
            if (provider == null) {
                return 0;
            }
            int index = providers.indexOf(provider);
            if (index < 0) {
                providers.add(provider);
                index = providers.size() - 1;
            }
            return index + 1;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dp(12), dp(6), dp(12), dp(6));
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            IContainerItemProvider.MessageProvider<?> provider = viewType == 0 ? null : providers.get(viewType - 1);
            View content;
            boolean centered = false;
            if (provider == null) {
                TextView unsupported = new TextView(context);
                unsupported.setText("[不支持的消息]");
                unsupported.setTextColor(Color.GRAY);
                content = unsupported;
            } else {
                // A row holds only the provider's view. It has no portrait or sender name, and
                // ProviderTag.showPortrait is ignored here, whereas IMKit draws the portrait
                // beside the bubble when that flag is true.
                content = provider.newView(context, row);
                ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
                centered = tag != null && tag.centerInHorizontal();
            }
            row.addView(content, new LinearLayout.LayoutParams(
                    centered ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(row, content, provider, centered);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            final UIMessage message = UIMessage.obtain(messages.get(position));
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            ((LinearLayout) holder.itemView).setGravity(holder.centered ? Gravity.CENTER_HORIZONTAL
                    : sent ? Gravity.END : Gravity.START);
            if (holder.provider == null) {
                return;
            }
            holder.provider.bindView(holder.content, position, message);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.provider.clickOn(v, holder.getAdapterPosition(), message);
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final View content;
            final IContainerItemProvider.MessageProvider<?> provider;
            final boolean centered;

            Holder(View row, View content, IContainerItemProvider.MessageProvider<?> provider, boolean centered) {
                super(row);
                this.content = content;
                this.provider = provider;
                this.centered = centered;
            }
        }
    }
}
