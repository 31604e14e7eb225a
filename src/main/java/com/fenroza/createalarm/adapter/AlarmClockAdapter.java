/*
 * Binds each AlarmClock in the held list to a row and turns the row's controls into database
 * writes, scheduling calls and reports to the screen. Toggling the switch writes on_off through
 * AlarmClockOperate, starts or cancels the alarm through MyUtil, and then calls eventUpdateItem.
 * Delete removes the database row, cancels the alarm and calls eventDeleteItem. The list is kept
 * by reference, so changes to it appear only after its owner calls a notify method. mIsCanClick
 * decides both whether the delete button shows and whether a tap reaches the click listener, while
 * a long press always reaches it.
 */
package com.fenroza.createalarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.event.AlarmClockListItemEvent;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.listener.OnItemClickListener;
import com.fenroza.util.MyUtil;

import java.util.List;
import java.util.Locale;

import app.lock.lockscreen.patternlock.R;

/**
 * Rows of the alarm list: time, label, repeat days and an on/off switch, with copy and (in delete
 * mode) delete.
 */
public class AlarmClockAdapter extends RecyclerView.Adapter<AlarmClockAdapter.ViewHolder> {

    public interface OnItemCopyListener {
        void onItemCopy(AlarmClock alarmClock);
    }

    private final Context mContext;
    private final List<AlarmClock> mList;
    /**
     * Receives the update and delete reports; the position it gets is read from the holder at the
     * moment of the event.
     */
    private final AlarmClockListItemEvent mEvent;
    private OnItemClickListener mOnItemClickListener;
    private OnItemCopyListener mOnItemCopyListener;
    /**
     * Starts true, so a new adapter hides delete and opens rows on tap until setIsCanClick(false)
     * is called.
     */
    private boolean mIsCanClick = true;

    public AlarmClockAdapter(Context context, List<AlarmClock> list, AlarmClockListItemEvent event) {
        mContext = context;
        // Stored without copying; the caller's list and this adapter share one object.
        mList = list;
        mEvent = event;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemCopyListener(OnItemCopyListener listener) {
        mOnItemCopyListener = listener;
    }

    /** false: delete mode (rows show delete and do not open the editor). */
    public void setIsCanClick(boolean isCanClick) {
        mIsCanClick = isCanClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView attaches row views itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_clock, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final AlarmClock ac = mList.get(position);
        // Locale.US keeps the digits ASCII, and the zero padding turns hour 7, minute 5 into
        // "07:05".
        holder.time.setText(String.format(Locale.US, "%02d:%02d", ac.getHour(), ac.getMinute()));
        holder.tag.setText(ac.getTag());
        holder.repeat.setText(ac.getRepeat());
        // The old listener is removed before setChecked, otherwise a recycled holder's listener
        // for its previous alarm would fire and write that alarm's state.
        holder.onOff.setOnCheckedChangeListener(null);
        holder.onOff.setChecked(ac.isOnOff());
        holder.onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The row is written and the in-memory ac updated by this one call before the
                // alarm is scheduled or cancelled.
                AlarmClockOperate.getInstance().updateAlarmClock(isChecked, ac.getId(), ac, mContext);
                if (isChecked) {
                    MyUtil.startAlarmClock(mContext, ac);
                } else {
                    MyUtil.cancelAlarmClock(mContext, ac);
                }
                // getAdapterPosition is read when the event fires, so it follows inserts and
                // removals made since binding; it is -1 (NO_POSITION) while the row is being
                // removed.
                mEvent.eventUpdateItem(holder.getAdapterPosition(), ac);
            }
        });
        // The delete button shows only in delete mode, but its listener is set in both modes.
        holder.delete.setVisibility(mIsCanClick ? View.GONE : View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: database row first, then the pending alarm, then the screen's list
                // through the event.
                AlarmClockOperate.getInstance().deleteAlarmClock(ac, mContext);
                MyUtil.cancelAlarmClock(mContext, ac);
                mEvent.eventDeleteItem(holder.getAdapterPosition(), ac);
            }
        });
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemCopyListener != null) {
                    mOnItemCopyListener.onItemCopy(ac);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing in delete mode or when no listener is set.
                if (mIsCanClick && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so a plain click does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their
     * contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time, tag, repeat, copy, delete;
        final ToggleButton onOff;

        ViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.tv_alarm_time);
            tag = view.findViewById(R.id.tv_alarm_tag);
            repeat = view.findViewById(R.id.tv_alarm_repeat);
            copy = view.findViewById(R.id.btn_alarm_copy);
            delete = view.findViewById(R.id.btn_alarm_delete);
            onOff = view.findViewById(R.id.tog_alarm_on_off);
        }
    }
}
