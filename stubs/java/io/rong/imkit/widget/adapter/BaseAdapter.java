/*
 * Stand-in for Rong IMKit's BaseAdapter (io.rong.imkit.widget.adapter), which no registry here serves: a
 * ListView adapter over a list of items; subclasses build and bind the item views.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected final List<T> dataSet = new ArrayList<>();

    public void add(T item) {
        dataSet.add(item);
    }

    public void addCollection(Collection<T> items) {
        if (items != null) {
            dataSet.addAll(items);
        }
    }

    public void remove(int position) {
        dataSet.remove(position);
    }

    public void clear() {
        dataSet.clear();
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent.getContext(), position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected abstract View newView(Context context, int position, ViewGroup group);

    protected abstract void bindView(View v, int position, T item);
}
