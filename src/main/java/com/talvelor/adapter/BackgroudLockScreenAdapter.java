/*
 * Shows lock-screen backgrounds in a RecyclerView, each row an image with a caption, and
 * highlights the row whose key matches the current selection. Keys and captions come from two
 * string arrays read once in the constructor, and each key is also looked up by name as a
 * drawable. The host sets the row height with setSizeItem before views are created. It changes the
 * selection through the notifyDataSetChanged overload and receives taps, with the tapped position,
 * through the OnItemClick listener.
 */
package com.talvelor.adapter;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

public class BackgroudLockScreenAdapter extends RecyclerView.Adapter<BackgroudLockScreenAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Drawable names, one per row; also the keys compared with the selected background.
     */
    private String[] mListBackgroundLockScreen;
    /**
     * Captions matched to the keys by index, so it needs at least as many entries as the key
     * array.
     */
    private String[] mListNameBackgroundLockScreen;
    /**
     * Row height given to each new item view; it is zero until setSizeItem is called.
     */
    private int heightItem;
    private OnItemClick itemClick;
    /**
     * Key of the selected background; it must not be null, because binding calls equals on it.
     */
    private String backgroundLockScreen;

    public interface OnItemClick {
        void onItemClick(int pos);
    }

    public BackgroudLockScreenAdapter(Context context, String backgroundLockScreen) {
        this.mContext = context;
        mListBackgroundLockScreen = mContext.getResources().getStringArray(R.array.list_background_lock_screen);
        mListNameBackgroundLockScreen = mContext.getResources().getStringArray(R.array.list_name_background_lock_screen);
        this.backgroundLockScreen = backgroundLockScreen;
    }

    @NonNull
    @Override
    public BackgroudLockScreenAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lock_item_background_lock_sceen, parent, false);
        // The height is read only when a row is created, so a later setSizeItem call affects only
        // rows created after it.
        view.setLayoutParams(new ViewGroup.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, heightItem));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroudLockScreenAdapter.ViewHolder holder, int position) {
        RelativeLayout.LayoutParams layoutParams;
        // The selected row gets 10px margins and 14sp text, and every other row gets 20px margins
        // and 10sp text. The selected image is therefore drawn larger and its caption stands out.
        if (backgroundLockScreen.equals(mListBackgroundLockScreen[position])) {
            layoutParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.nameBackgroundLockScreen);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.backgroundLockScreen.setLayoutParams(layoutParams);
            holder.nameBackgroundLockScreen.setTextColor(mContext.getResources().getColor(R.color.text_name_background_lock_screen_color_select));
            holder.nameBackgroundLockScreen.setTextSize(14);
            holder.nameBackgroundLockScreen.setGravity(Gravity.CENTER);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 20, 20, 20);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.nameBackgroundLockScreen);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.backgroundLockScreen.setLayoutParams(layoutParams);
            holder.nameBackgroundLockScreen.setTextColor(mContext.getResources().getColor(R.color.text_name_background_lock_screen_color));
            holder.nameBackgroundLockScreen.setTextSize(10);
            holder.nameBackgroundLockScreen.setGravity(Gravity.CENTER);
        }
        // Resolves the key as a drawable name in this app's package; a name with no matching
        // drawable yields 0.
        int imageResource = mContext.getResources().getIdentifier(mListBackgroundLockScreen[position], "drawable",
                mContext.getPackageName());
        holder.backgroundLockScreen.setImageResource(imageResource);
        holder.nameBackgroundLockScreen.setText(mListNameBackgroundLockScreen[position]);
    }

    /**
     * Stores the new selected key and rebinds every row, so both the previously selected row and
     * the newly selected row are restyled.
     */
    public void notifyDataSetChanged(String numberBackgroundLockScreenSelect) {
        this.backgroundLockScreen = numberBackgroundLockScreenSelect;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mListBackgroundLockScreen.length;
    }

    public void setSizeItem(int size) {
        this.heightItem = size;
    }

    public void setOnItemClickListener(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Holds a row's image and caption views and forwards a click anywhere on the row to the
     * adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView backgroundLockScreen;
        private TextView nameBackgroundLockScreen;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundLockScreen = itemView.findViewById(R.id.backgroundLockScreen);
            nameBackgroundLockScreen = itemView.findViewById(R.id.nameBackgroundLockScreen);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (itemClick != null) {
                // The position reported may be NO_POSITION (-1) while the adapter has pending
                // updates that have not yet been laid out.
                itemClick.onItemClick(getAdapterPosition());
            }
        }
    }
}
