/*
 * Adapts a list of items to one row layout for a list view. getView reuses the recycled row when
 * it is given one, inflates a new one otherwise, and then hands the row to the subclass's
 * initialData to fill for that position. The list can be swapped with setList, and a null list
 * counts as zero rows.
 */
package com.vellalor.driver.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout; initialData fills each inflated row.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutId;
    private List<T> list;

    public MyBaseAdapter(Context context, int layoutId, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.list = list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so an adapter built before its data arrives shows no rows
        // instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent; the list view adds the row itself.
        View view = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
        initialData(position, view, parent);
        return view;
    }

    protected abstract void initialData(int position, View converView, ViewGroup viewgroup);
}
