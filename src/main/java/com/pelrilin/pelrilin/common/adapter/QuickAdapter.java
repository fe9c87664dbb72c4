/*
 * RecyclerView adapter over a list. Each holder inflates getLayoutId(viewType), and binding runs
 * onBindViewHolder → convert(holder, position) → convert(holder, position, item), so a subclass
 * overrides whichever level it needs. Every list change redraws everything through
 * notifyDataSetChanged.
 */
package com.pelrilin.pelrilin.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 通用适配器；子类重写 convert，多布局时重写 getLayoutId(viewType)
 */
public class QuickAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private final List<T> mData;
    private int layoutId;

    public QuickAdapter() {
        // Layout id 0 is not a layout, so a subclass using this constructor must override
        // getLayoutId.
        this(0);
    }

    public QuickAdapter(int layoutId) {
        this(layoutId, new ArrayList<T>());
    }

    public QuickAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        // The given list is kept by reference.
        this.mData = data;
    }

    protected int getLayoutId(int viewType) {
        return layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, position);
    }

    protected void convert(ViewHolder holder, int position) {
        // The item comes from getItem, so it is null when the position is out of range.
        convert(holder, position, getItem(position));
    }

    protected void convert(ViewHolder holder, int position, T item) {
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 越界时返回 null
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public List<T> getData() {
        return mData;
    }

    public void addAll(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes the first element that equals() item; if there is none the list stays the same
        // but is still redrawn.
        mData.remove(item);
        notifyDataSetChanged();
    }
}
