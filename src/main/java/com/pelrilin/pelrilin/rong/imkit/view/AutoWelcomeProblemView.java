/*
 * Draws an AutoWelcomeProblemMsg in the chat list and turns a tap on a listed question into a
 * question-and-answer exchange. bindView picks a text by the payload type. Type 1 shows a title
 * plus the list of related questions, and type 2 shows only the content. A tap sends a
 * ProblemAnswerMsg to the bound message's target. When that send succeeds, it inserts a type-2
 * AutoWelcomeProblemMsg as an incoming message from AutoWelcomeHelper.getTargetId(). Each
 * ViewHolder is built once per new view and reused through the view tag.
 */
package com.pelrilin.pelrilin.rong.imkit.view;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.rong.imkit.AutoWelcomeHelper;
import com.pelrilin.pelrilin.rong.imkit.model.AutoWelcome;
import com.pelrilin.pelrilin.rong.imkit.model.AutoWelcomeProble;
import com.pelrilin.pelrilin.rong.imkit.msg.AutoWelcomeProblemMsg;
import com.pelrilin.pelrilin.rong.imkit.msg.ProblemAnswerMsg;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

@ProviderTag(messageContent = AutoWelcomeProblemMsg.class)
public class AutoWelcomeProblemView extends IContainerItemProvider.MessageProvider<AutoWelcomeProblemMsg> {


    /**
     * Only index 1 is used, as the heading over the related-question list.
     */
    private final String[] tags = {"常见问题", "相关问题", "是不是要问"};

    @Override
    public void bindView(View v, int position, final AutoWelcomeProblemMsg content, final UIMessage message) {
        // The ViewHolder constructor sets this tag. A view without it, or a null content, is
        // skipped.
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null || content == null) {
            return;
        }
        // The click listener is attached once per holder, so it must read the message currently
        // bound to this recycled view from here.
        holder.message = message;
        final AutoWelcomeProble autoWelcomeProble = content.getAutoWelcomeProble();

        final AutoWelcome.WelcomeQuestionBean autoProblem = autoWelcomeProble.getAutoProblem();
        holder.text1.setVisibility(View.VISIBLE);
        String text = "";
        // Type 1 shows the question title, and type 2, which the click handler sets, shows the
        // answer content. Any other type shows an empty string.
        if (autoWelcomeProble.getType() == 1) {
            text = autoProblem.getTitle();
        } else if (autoWelcomeProble.getType() == 2) {
            text = autoProblem.getContent();
        }
        holder.text1.setText(text);
        List<AutoWelcome.WelcomeQuestionBean> list = autoWelcomeProble.getWelcomeQuestion();

        // Only a type-1 payload with a non-empty list shows the list. A type-2 answer also carries
        // the list but shows only its content.
        if (autoWelcomeProble.getType() == 1 && list != null && list.size() > 0) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.VISIBLE);
            holder.text2.setText(tags[1]);
            // The adapter is reused across bindings, so it is cleared first to avoid appending to
            // the previous message's items.
            holder.adapter.clear();
            holder.adapter.addCollection(list);
            holder.adapter.notifyDataSetChanged();
        } else {
            holder.text2.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return new ViewHolder(context).getView();
    }

    @Override
    public Spannable getContentSummary(AutoWelcomeProblemMsg data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, AutoWelcomeProblemMsg content, UIMessage message) {

    }


    class ViewHolder {

        TextView text1;
        TextView text2;
        private LayoutInflater inflate;
        /**
         * Holds the related questions of the bound message. The click listener looks up the tapped
         * item here by position.
         */
        private BaseAdapter<AutoWelcome.WelcomeQuestionBean> adapter;
        ListView listView;

        private View view;

        UIMessage message;

        ViewHolder(Context context) {
            view = View.inflate(context, R.layout.qxb_com_problem, null);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            listView = view.findViewById(R.id.listView);
            inflate = LayoutInflater.from(context);
            adapter = new BaseAdapter<AutoWelcome.WelcomeQuestionBean>() {
                @Override
                protected View newView(Context context, int position, ViewGroup viewGroup) {
                    View view = inflate.inflate(R.layout.qxb_item_question, null);
                    ItemHolder itemHolder = new ItemHolder();
                    itemHolder.text1 = view.findViewById(R.id.text1);
                    view.setTag(itemHolder);
                    return view;
                }

                @Override
                protected void bindView(View v, int position, AutoWelcome.WelcomeQuestionBean item) {
                    ItemHolder viewHolder = (ItemHolder) v.getTag();
                    viewHolder.text1.setText(item.getTitle());
                }

                // Row ids are not used. Clicks resolve the item by position.
                @Override
                public long getItemId(int position) {
                    return 0;
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    AutoWelcome.WelcomeQuestionBean item = adapter.getItem(position);
                    // Builds the answer payload that is inserted locally once the question has
                    // been sent.
                    AutoWelcomeProble autoWelcomeProble = new AutoWelcomeProble();
                    autoWelcomeProble.setAutoProblem(item);
                    // Copies the original related list into the answer, so the answer keeps those
                    // questions even though bindView hides them for type 2.
                    if (message.getContent() instanceof AutoWelcomeProblemMsg) {
                        autoWelcomeProble.setWelcomeQuestion(((AutoWelcomeProblemMsg) message.getContent()).getAutoWelcomeProble().getWelcomeQuestion());
                    }
                    autoWelcomeProble.setType(2);
                    final AutoWelcomeProblemMsg answerMsg = new AutoWelcomeProblemMsg();
                    answerMsg.setAutoWelcomeProble(autoWelcomeProble);
                    ProblemAnswerMsg problemAnswerMsg = new ProblemAnswerMsg();
                    problemAnswerMsg.setAutoProblem(item);
                    // The question always goes to a PRIVATE conversation with the bound message's
                    // target.
                    Message myMessage = Message.obtain(message.getTargetId(), Conversation.ConversationType.PRIVATE, problemAnswerMsg);
                    // The second argument is the push text for the sent message, and the push data
                    // is null.
                    RongIM.getInstance().sendMessage(myMessage, "【自动回复消息】", null, new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        // The inserted answer is stamped 100 ms after the question's sent time, so
                        // it sorts just after it. For example, a question sent at 5,000 ms gets an
                        // answer at 5,100 ms.
                        @Override
                        public void onSuccess(final Message message) {
                            // Insert the answer as an incoming message just after the sent question
                            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, AutoWelcomeHelper.getTargetId(), AutoWelcomeHelper.getTargetId(), new Message.ReceivedStatus(1), answerMsg, message.getSentTime() + 100, new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message message) {
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }

                        @Override
                        public void onCanceled(Message message) {

                        }

                        @Override
                        public void onProgress(Message message, int progress) {

                        }
                    });
                }
            });
            // Lets bindView recover this holder from the inflated view.
            view.setTag(this);
        }

        class ItemHolder {
            TextView text1;

        }

        public View getView() {
            return view;
        }
    }

}
