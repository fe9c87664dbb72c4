/*
 * Shows plain strings as suggestion rows, one TextView per row, and refreshMessageList replaces
 * all rows and redraws the list.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class JXInputAssociationAdapter extends JXBasicAdapter<String, ListView> {


    private LayoutInflater mInflater;

    private List<String> fiveQuestionList = new ArrayList<>();


    public JXInputAssociationAdapter(Context context, List<String> list) {
        super(context, list);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jx_input_association_item, null);
        }
        // The TextView is looked up on every call because the reused row keeps no holder.
        TextView tv = convertView.findViewById(R.id.tv_input_association_item);
        tv.setText(list.get(position).toString());
        return convertView;
    }

    /**
     * Empties the adapter's list and then adds the given strings, so the strings that are shown
     * are the ones passed in at the last call.
     */
    public void refreshMessageList(List<String> messages) {
        list.clear();
        list.addAll(messages);
        notifyDataSetChanged();
    }
}
