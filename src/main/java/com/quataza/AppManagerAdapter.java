/*
 * Binds a list of AppInfo to RecyclerView rows inflated from item_app_manager, each showing an
 * icon, a name and a version-and-size line. Taps and long taps are passed, with the row's current
 * adapter position and its AppInfo, to an optional listener set after construction; with no
 * listener they do nothing. The adapter keeps the list it was given, so whoever changes that list
 * must call a notify method for the rows to follow.
 */
package com.quataza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

import java.util.List;

/** Rows of the app manager: icon, name, version and size of each app. */
public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.Holder> {
    private final Context context;
    private final List<AppInfo> list;
    private OnItemClickListener onItemClickListener;

    public AppManagerAdapter(Context context, List<AppInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final AppInfo info = list.get(position);
        holder.imgIcon.setImageDrawable(info.getAppIcon());
        holder.tvName.setText(info.getAppName());
        // Version and formatted size are joined with a dash, so version "1.2" with 12900000 bytes
        // reads "1.2 - 12.3 MB".
        holder.tvInfo.setText(info.getVersion() + " - " + SDCardUtil.convertStorage(info.getPkgSize()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, because rows
                // can move after binding; it can be NO_POSITION (-1) while the layout is being
                // updated.
                if (onItemClickListener != null)
                    onItemClickListener.onClick(holder.getAdapterPosition(), info);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onLongClick(holder.getAdapterPosition(), info);
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvName, tvInfo;

        Holder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.imgIcon);
            tvName = view.findViewById(R.id.tvName);
            tvInfo = view.findViewById(R.id.tvInfo);
        }
    }

    /**
     * Row callbacks; each gets the row position at the moment of the gesture together with the
     * AppInfo bound to that row.
     */
    public interface OnItemClickListener {
        void onClick(int position, AppInfo appInfo);

        void onLongClick(int position, AppInfo appInfo);

        void onUnInstall(int position, AppInfo appInfo);
    }
}
