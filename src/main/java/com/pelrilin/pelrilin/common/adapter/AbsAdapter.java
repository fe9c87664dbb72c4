/*
 * Base for ListView and GridView adapters over a list. getView inflates the layout only when no
 * recycled view is given, then passes the view, position and item to the subclass's bindView. Each
 * mutator changes the list and calls notifyDataSetChanged so the list redraws, and one selected
 * position is kept for subclasses to highlight.
 */
package com.pelrilin.pelrilin.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ListView / GridView 通用适配器
 */
public abstract class AbsAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    /**
     * The list passed in is kept as is, not copied, so changes made through getData() or the
     * caller's reference show after notifyDataSetChanged.
     */
    private final List<T> mData;
    /**
     * -1 means nothing is selected.
     */
    protected int mSelectPosition = -1;

    public AbsAdapter(Context context, int layoutId) {
        this(context, layoutId, new ArrayList<T>());
    }

    public AbsAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.mData = data;
    }

    protected abstract void bindView(View view, int position, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // A recycled view still holds the previous row's values, so bindView must set every field
        // it uses.
        bindView(convertView, position, getItem(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    public List<T> getData() {
        return mData;
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addCollection(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 未选中时返回 null
     */
    public T getSelectItem() {
        // Bounds are checked again because the list may have shrunk since the selection: position
        // 3 with 2 items returns null.
        return mSelectPosition >= 0 && mSelectPosition < mData.size() ? mData.get(mSelectPosition) : null;
    }

    /**
     * The id must exist in the row and be a TextView; otherwise the call throws on a null view or
     * a failed cast.
     */
    protected void setText(View view, int id, CharSequence text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    protected void setVisibility(View view, int id, boolean visible) {
        view.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setImageResource(View view, int id, int resId) {
        ((ImageView) view.findViewById(id)).setImageResource(resId);
    }
}
