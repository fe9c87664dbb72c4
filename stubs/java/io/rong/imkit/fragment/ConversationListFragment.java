/*
 * Stand-in for Rong IMKit's ConversationListFragment (io.rong.imkit.fragment), which no registry here
 * serves: the current user's conversations of the types named in the uri, newest first, each with the
 * other party's name (from the app's user-info provider), last message summary, time and unread count. A
 * type given as "true" is aggregated into one row, which expands on tap; other rows open the conversation.
 * Refreshes when the store changes.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private static final String ARG_URI = "uri";

    // listed types -> aggregated
    private final Map<Conversation.ConversationType, Boolean> listed = new LinkedHashMap<>();
    private final Set<Conversation.ConversationType> expanded = new HashSet<>();
    private final RowAdapter adapter = new RowAdapter();
    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** Query parameters named by ConversationType.getName(): "true" aggregated, "false" one row each. */
    public void setUri(Uri uri) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putParcelable(ARG_URI, uri);
        if (!isStateSaved()) {
            setArguments(args);
        }
        readUri(uri);
        if (getView() != null) {
            refresh();
        }
    }

    private void readUri(Uri uri) {
        listed.clear();
        if (uri == null || uri.isOpaque()) {
            return;
        }
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            String value = uri.getQueryParameter(type.getName());
            if (value != null) {
                listed.put(type, "true".equalsIgnoreCase(value));
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        if (listed.isEmpty() && getArguments() != null) {
            readUri(getArguments().getParcelable(ARG_URI));
        }
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        listView.setTag("rc_conversation_list");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(adapter.getItem(position));
            }
        });
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(empty, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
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

    private void onRowClick(Row row) {
        if (row.aggregate) {
            if (!expanded.remove(row.type)) {
                expanded.add(row.type);
            }
            refresh();
        } else {
            RongIM.getInstance().startConversation(requireContext(), row.type, row.targetId, nameOf(row.targetId));
        }
    }

    /** The other party's name, or its id while the name is unknown. */
    private static String nameOf(String targetId) {
        UserInfo info = RongIM.getInstance().getUserInfo(targetId);
        return info == null || TextUtils.isEmpty(info.getName()) ? targetId : info.getName();
    }

    private void refresh() {
        if (getView() == null) {
            return;
        }
        if (listed.isEmpty()) {
            adapter.setRows(new ArrayList<Row>());
            return;
        }
        Conversation.ConversationType[] types = listed.keySet().toArray(new Conversation.ConversationType[0]);
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (getView() != null) {
                    adapter.setRows(buildRows(conversations));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (getView() != null) {
                    adapter.setRows(new ArrayList<Row>());
                }
            }
        }, types);
    }

    /** Newest first; an aggregated type sits where its newest conversation is. */
    private List<Row> buildRows(List<Conversation> conversations) {
        List<Row> rows = new ArrayList<>();
        Map<Conversation.ConversationType, Row> headers = new LinkedHashMap<>();
        for (Conversation c : conversations) {
            Row row = new Row(c.getConversationType(), c.getTargetId(), false);
            row.summary = summaryOf(c.getLatestMessage());
            row.time = c.getSentTime();
            row.unread = c.getUnreadMessageCount();
            if (!Boolean.TRUE.equals(listed.get(c.getConversationType()))) {
                rows.add(row);
                continue;
            }
            Row header = headers.get(c.getConversationType());
            if (header == null) {
                header = new Row(c.getConversationType(), null, true);
                header.summary = c.getTargetId() + ": " + row.summary;
                header.time = row.time;
                headers.put(c.getConversationType(), header);
                rows.add(header);
            }
            header.unread += row.unread;
            if (expanded.contains(c.getConversationType())) {
                // Members follow their header, newest first.
                int at = rows.indexOf(header) + 1;
                while (at < rows.size() && !rows.get(at).aggregate && rows.get(at).type == header.type
                        && Boolean.TRUE.equals(listed.get(rows.get(at).type))) {
                    at++;
                }
                rows.add(at, row);
            }
        }
        return rows;
    }

    private CharSequence summaryOf(MessageContent content) {
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider<?> provider = RongIM.getMessageTemplate(content.getClass());
        CharSequence summary = provider == null ? null : provider.summaryOf(requireContext(), content);
        return TextUtils.isEmpty(summary) ? "[消息]" : summary;
    }

    private static String typeTitle(Conversation.ConversationType type) {
        switch (type) {
            case SYSTEM:
                return "系统消息";
            case GROUP:
                return "群组";
            case DISCUSSION:
                return "讨论组";
            case CHATROOM:
                return "聊天室";
            case CUSTOMER_SERVICE:
                return "客服";
            case PUBLIC_SERVICE:
            case APP_PUBLIC_SERVICE:
                return "公众号";
            default:
                return "单聊";
        }
    }

    private static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
    }

    private static class Row {
        final Conversation.ConversationType type;
        final String targetId;
        final boolean aggregate;
        CharSequence summary;
        long time;
        int unread;

        Row(Conversation.ConversationType type, String targetId, boolean aggregate) {
            this.type = type;
            this.targetId = targetId;
            this.aggregate = aggregate;
        }
    }

    private class RowAdapter extends BaseAdapter {
        private final List<Row> rows = new ArrayList<>();

        void setRows(List<Row> items) {
            rows.clear();
            rows.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Row getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViews views = convertView != null ? (RowViews) convertView.getTag() : new RowViews(parent.getContext());
            Row row = rows.get(position);
            // The name of a non-aggregated row always comes from user info, even for group or
            // other non-private targets. IMKit instead takes a group's title from its group info.
            views.title.setText(row.aggregate
                    ? typeTitle(row.type) + (expanded.contains(row.type) ? " ▾" : " ▸") : nameOf(row.targetId));
            views.summary.setText(row.summary);
            views.time.setText(formatTime(row.time));
            views.unread.setVisibility(row.unread > 0 ? View.VISIBLE : View.GONE);
            views.unread.setText(row.unread > 99 ? "99+" : String.valueOf(row.unread));
            views.root.setPadding(views.pad * (row.aggregate || !Boolean.TRUE.equals(listed.get(row.type)) ? 1 : 3),
                    views.pad, views.pad, views.pad);
            return views.root;
        }
    }

    private static class RowViews {
        final LinearLayout root;
        final TextView title;
        final TextView summary;
        final TextView time;
        final TextView unread;
        final int pad;

        /**
         * Rows carry no portrait, unlike IMKit's conversation list, which shows each
         * conversation's avatar.
         */
        RowViews(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            pad = Math.round(12 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setBackgroundColor(Color.WHITE);
            root.setTag(this);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            title.setSingleLine(true);
            texts.addView(title);
            summary = new TextView(context);
            summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            summary.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            summary.setSingleLine(true);
            summary.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(summary);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            side.addView(time);
            unread = new TextView(context);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            unread.setTextColor(Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(Math.round(18 * density));
            int badgePad = Math.round(4 * density);
            unread.setPadding(badgePad, 0, badgePad, 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.rgb(0xF5, 0x3C, 0x3C));
            badge.setCornerRadius(9 * density);
            unread.setBackground(badge);
            side.addView(unread);
            root.addView(side, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
