/*
 * Backs a dropdown list, drawing each item as a black, size-16 TextView that shows the item's
 * string form.
 */
package com.example.qsd.edictionary.costomSpinner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表的Adapter，每一项显示为一行文字。
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount is 0 before setList is called.
     */
    private List<T> mObjects = new ArrayList<>();

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    //设置要显示的数据
    public void setList(List<T> objects) {
        // Keeps the caller's list itself; passing null makes getCount throw.
        mObjects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Styling is applied only to new views; reused views keep the styling they were given.
        if (convertView == null) {
            textView = new TextView(mContext);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16);
            textView.setPadding(20, 20, 20, 20);
        } else {
            textView = (TextView) convertView;
        }
        // String.valueOf uses toString, and a null item shows as the text null.
        textView.setText(String.valueOf(mObjects.get(position)));
        return textView;
    }
}
