/*
 * Shows the rows of one ring page, each a map with "ring_name" and "ring_url", and marks the row
 * whose name equals the held selection with a visible check view and a colored background.
 * updateSelection only swaps the name, so the caller must call notifyDataSetChanged for the list
 * to redraw, as RingSelectFragment.chooseRing does.
 */
package com.fenroza.createalarm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import app.lock.lockscreen.patternlock.R;

/**
 * Rings of one page of the ring selection screen (rows of "ring_name" and "ring_url"); the
 * selected one is marked.
 */
public class RingSelectAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Map<String, String>> mList;
    /**
     * Matched by name only, so two rows with equal names are both marked.
     */
    private String mSelectName;

    public RingSelectAdapter(Context context, List<Map<String, String>> list, String selectName) {
        mContext = context;
        mList = list;
        mSelectName = selectName;
    }

    public void updateSelection(String selectName) {
        mSelectName = selectName;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused, so getView sets the text, the mark and the background on every
        // call; otherwise a recycled row would keep the previous row's mark.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ring_select, parent, false);
        }
        String name = mList.get(position).get("ring_name");
        // A row with a null name is never marked, even when mSelectName is null too.
        boolean selected = name != null && name.equals(mSelectName);
        TextView tv = convertView.findViewById(R.id.ring_item_name);
        tv.setText(name);
        convertView.findViewById(R.id.ring_item_selected).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        convertView.setBackgroundColor(selected ? mContext.getResources().getColor(R.color.blue_repeat) : Color.TRANSPARENT);
        return convertView;
    }
}
