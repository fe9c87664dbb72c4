/*
 * Adapts a list of common questions into expandable rows. Each row shows a numbered question, and
 * when the question's id is in openQuestionCache it also shows the answer below it with an up
 * arrow. Tapping a question calls switchQuestion and then redraws the whole list, so at most one
 * answer is open at a time. Long-pressing an answer offers to copy it through the chat presenter.
 */
package com.quavenia.ui.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.ui.R;
import com.quavenia.ui.presenter.JXChatPresenter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JXCommonQuestionListAdapter extends JXBasicAdapter<JXCommonQuestion, ListView> {

    private LayoutInflater mInflater;

    private JXChatPresenter chatPresenter;

    /**
     * 缓存维持对应id问题答案是否要展示
     */
    private Set<String> openQuestionCache = new HashSet<>();


    /**
     * The presenter may be null, and in that case a long press on an answer shows no dialog.
     */
    public JXCommonQuestionListAdapter(Context context, List<JXCommonQuestion> list, JXChatPresenter chatPresenter) {
        super(context, list);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chatPresenter = chatPresenter;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jx_common_question_item, null);
        }
        // Every child view is looked up and set again on each call, because the reused row keeps
        // no holder and would otherwise show the previous question's text, visibility or arrow.
        final JXCommonQuestion commonQuestion = list.get(position);
        RelativeLayout rl_question = convertView.findViewById(R.id.rl_question);
        TextView tv_question = convertView.findViewById(R.id.tv_question);
        ImageView img_arrow = convertView.findViewById(R.id.img_arrow);
        TextView tv_answer = convertView.findViewById(R.id.tv_answer);
        // Numbering starts at one: position + 1 is added before the string is joined, so position
        // 0 reads "1、" followed by the question.
        tv_question.setText(position+1 + "、" + commonQuestion.getQuestion());
        tv_answer.setText(commonQuestion.getAnswer());
        if(openQuestionCache.contains(commonQuestion.getId())){
            tv_answer.setVisibility(View.VISIBLE);
            img_arrow.setImageResource(R.drawable.jx_ic_arr_up);
        }else{
            tv_answer.setVisibility(View.GONE);
            img_arrow.setImageResource(R.drawable.jx_ic_arr_down);
        }
        rl_question.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The cache is toggled first and then every row is redrawn, because opening this
                // question also closes the one that was open before.
                switchQuestion(commonQuestion.getId());
                notifyDataSetChanged();
            }
        });

        tv_answer.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // Without a presenter there is nowhere to copy to, so the long press does nothing.
                if(chatPresenter !=null){
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setItems(R.array.jx_text_message_operation_item2, new android.content.DialogInterface.OnClickListener() {

                                // The chosen item index is ignored, so any entry in the menu
                                // copies the answer text.
                                public void onClick(DialogInterface dialog, int which) {
                                    chatPresenter.copyTextMessage(commonQuestion.getAnswer());
                                }
                            })

                            .create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        return convertView;
    }


    /**
     * Replaces the rows with orderList but keeps openQuestionCache, so an id that appears again
     * stays open until removeAllCache is called.
     */
    public void refresh(List<JXCommonQuestion> orderList) {
        list.clear();
        list.addAll(orderList);
        notifyDataSetChanged();
    }

    /**
     * 切换问题，如果已有缓存，去除缓存，反之，添加进入缓存
     * @param id
     */
    public void switchQuestion(String id){
        // Closing an open id leaves the cache empty, and opening a new id clears the cache first,
        // so it holds at most one id. For example, with "a" open, switchQuestion("b") leaves only
        // "b".
        if(openQuestionCache.contains(id)){
            openQuestionCache.remove(id);
        }else{
            openQuestionCache.clear();
            openQuestionCache.add(id);
        }
    }

    /**
     * 删除缓存
     */
    public void removeAllCache(){
        // No redraw happens here, so the rows show as collapsed only on the next
        // notifyDataSetChanged or getView.
        openQuestionCache.clear();
    }


}
