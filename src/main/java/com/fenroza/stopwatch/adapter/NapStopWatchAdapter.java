package com.fenroza.stopwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.stopwatch.model.LapTimeBlock;
import com.fenroza.util.TimeUtils;

import java.util.ArrayList;

/**
 * List adapter for lap rows. Only the first LapTimeBlock's lap times are shown, one row per
 * recorded time after the run's start.
 */
public class NapStopWatchAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LapTimeBlock> listNap = new ArrayList<>();

    public NapStopWatchAdapter(Context context, ArrayList<LapTimeBlock> list) {
        mContext = context;
        listNap = list;
    }

    @Override
    public int getCount() {
        // With no block there are no rows, even though the list itself may be non-null.
        if (listNap.size() == 0) return 0;
        return listNap.get(0).getLapTimes().size() - 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nap_stop_watch, null);
            holder = new ViewHolder();
            holder.index = convertView.findViewById(R.id.tv_index);
            holder.nap1 = convertView.findViewById(R.id.tv_nap1);
            holder.nap2 = convertView.findViewById(R.id.tv_nap2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Keeps getView from reading block 0 when the list was replaced by an empty one after the
        // row count was taken.
        if (listNap.size() == 0) return convertView;

        ArrayList<Double> lapTimes = listNap.get(0).getLapTimes();
        holder.index.setText(i + 1 + "");
        holder.nap2.setText(
                TimeUtils.createStyledSpannableString(mContext, lapTimes.get(i), false));

        // Times are stored newest first, so a lap is this entry minus the next older one. For
        // [30.0, 18.5, 10.0, 0.0] the rows show laps 11.5, 8.5 and 10.0. A negative difference
        // falls back to the raw time.
        if (i < lapTimes.size() - 1 && lapTimes.size() > 1) {
            double time = lapTimes.get(i) - lapTimes.get(i + 1);
            if (time < 0) time = lapTimes.get(i);
            holder.nap1.setText(
                    TimeUtils.createStyledSpannableString(mContext, time, true));
        } else {
            holder.nap1.setText(
                    TimeUtils.createStyledSpannableString(mContext, lapTimes.get(i), true));
        }

        return convertView;
    }

    /**
     * Keeps a reference to the given list rather than a copy, then redraws the rows.
     */
    public void notifydata(ArrayList<LapTimeBlock> list) {
        listNap = list;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView index, nap1, nap2;
    }
}
