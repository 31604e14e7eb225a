/*
 * Shows one card per gallery album in a RecyclerView and hands the tapped album to a listener. The
 * list is shared with the caller until notifyData swaps in a new one and redraws every row. Clicks
 * are resolved to an album through the holder's current adapter position, so they follow the list
 * as it is now.
 */
package com.example.selectimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.selectimage.R;
import com.example.selectimage.model.AlbumImage;

import java.util.ArrayList;

/** The gallery's albums as cards: cover, name and number of images. */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<AlbumImage> albumImages;
    private OnItemClickListener onItemClickListener;

    public FolderAdapter(Context context, ArrayList<AlbumImage> albumImages) {
        this.context = context;
        this.albumImages = albumImages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlbumImage albumImage = albumImages.get(position);
        holder.name.setText(albumImage.getName());
        // getCount is the size of the album's loaded image list, so it shows 0 until setImages has
        // filled that album.
        holder.count.setText(String.valueOf(albumImage.getCount()));
        // The cover is decoded at 160 x 160 and center-cropped. The placeholder shows while it
        // loads or if the path cannot be read.
        Glide.with(context).load(albumImage.getCover())
                .apply(new RequestOptions().override(160, 160).centerCrop().placeholder(R.drawable.ic_doc_image_dark))
                .into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return albumImages.size();
    }

    /**
     * Replaces the list reference rather than editing it, so the caller may keep changing the list
     * it passed in. notifyDataSetChanged then rebinds every row.
     */
    public void notifyData(ArrayList<AlbumImage> albumImages) {
        this.albumImages = albumImages;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.folder_cover);
            name = itemView.findViewById(R.id.folder_name_text);
            count = itemView.findViewById(R.id.folder_count);
            itemView.setOnClickListener(v -> {
                // While a row is being removed or rebound the position can be NO_POSITION; the
                // check skips such a tap instead of calling get(-1).
                int position = getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.setItemClickListener(albumImages.get(position));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void setItemClickListener(AlbumImage albumImage);
    }
}
