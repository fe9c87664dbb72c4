/*
 * Draws a ProblemAnswerMsg in one of two ways, depending on the message direction. A sent message
 * shows only the question title in a right-side bubble. A received message shows a question line
 * and an answer line. newView inflates the layout and attaches a ViewHolder as its tag, and
 * bindView switches which part is visible.
 */
package com.pelrilin.pelrilin.rong.imkit.view;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.rong.imkit.model.AutoWelcome;
import com.pelrilin.pelrilin.rong.imkit.msg.ProblemAnswerMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = ProblemAnswerMsg.class)
public class ProblemAnswerView extends IContainerItemProvider.MessageProvider<ProblemAnswerMsg> {


    @Override
    public void bindView(View v, int position, ProblemAnswerMsg problemAnswerMsg, final UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // Skips views without a holder and messages with no content.
        if (holder == null || problemAnswerMsg == null) {
            return;
        }
        final AutoWelcome.WelcomeQuestionBean autoProblem = problemAnswerMsg.getAutoProblem();

        // Both branches set the visibility of both ll1 and text3, because the same recycled view
        // can show a sent message and then a received one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll1.setVisibility(View.GONE);
            holder.text3.setVisibility(View.VISIBLE);
            // The background is set on each bind, since this view draws both directions.
            holder.text3.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.text3.setText(autoProblem.getTitle());
        } else {
            holder.ll1.setVisibility(View.VISIBLE);
            holder.text3.setVisibility(View.GONE);
            // The title and content are placed after the fixed prefixes through the %1$s
            // placeholder.
            holder.text1.setText(String.format("问：%1$s", autoProblem.getTitle()));
            holder.text2.setText(String.format("答：%1$s",autoProblem.getContent()));
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return new ViewHolder(context).getView();
    }

    @Override
    public Spannable getContentSummary(ProblemAnswerMsg data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, ProblemAnswerMsg problemAnswerMsg, UIMessage message) {
    }

    private boolean hide = false;

    /**
     * Caches the text views and the received-message container, ll1, for reuse.
     */
    class ViewHolder {

        TextView text1;
        TextView text2;
        TextView text3;

        private View view;

        LinearLayout ll1;

        ViewHolder(Context context) {
            view = View.inflate(context, R.layout.qxb_answer, null);

            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            ll1 = view.findViewById(R.id.ll1);
            // Stored as the tag so bindView can get the holder back.
            view.setTag(this);
        }


        public View getView() {
            return view;
        }
    }

}
