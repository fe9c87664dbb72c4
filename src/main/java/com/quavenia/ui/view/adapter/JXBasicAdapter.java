package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the module's list adapters: holds the context and the data list (read directly by subclasses)
 * and, optionally, the view the adapter serves (Q).
 */
public abstract class JXBasicAdapter<T, Q> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected Q view;

    public JXBasicAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public JXBasicAdapter(Context context, List<T> list, Q view) {
        this(context, list);
        this.view = view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Expects a position below getCount; the list is read directly, so any change to it must
        // be followed by notifyDataSetChanged.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
