/*
 * RecyclerView adapter that shows audio albums as cards with a fixed icon, the album name and the
 * number of file paths. A tap hands the AlbumAudio at the tapped position to the listener, if one
 * is set. notifyData swaps in a new album list and redraws every card.
 */
package com.solvonix.filemanager.selectaudio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvonix.filemanager.R;

import java.util.ArrayList;

/** The audio albums as cards: name and number of files. */
public class FolderAudioAdapter extends RecyclerView.Adapter<FolderAudioAdapter.ViewHolder> {
    private final Context context;
    /**
     * Replaced by notifyData; positions in bind and click always refer to the current list.
     */
    private ArrayList<AlbumAudio> albumAudios;
    private OnItemClickListener onItemClickListener;

    public FolderAudioAdapter(Context context, ArrayList<AlbumAudio> albumAudios) {
        this.context = context;
        this.albumAudios = albumAudios;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlbumAudio albumAudio = albumAudios.get(position);
        // The same audio icon is used for every album; no cover art is loaded.
        holder.cover.setImageResource(R.drawable.ic_doc_audio);
        holder.name.setText(albumAudio.getName());
        // The count is the number of paths collected for the album, e.g. 12 paths show "12".
        holder.count.setText(String.valueOf(albumAudio.getListAudio().size()));
    }

    @Override
    public int getItemCount() {
        return albumAudios.size();
    }

    /**
     * Keeps the passed list itself, not a copy, and redraws all cards.
     */
    public void notifyData(ArrayList<AlbumAudio> albumAudios) {
        this.albumAudios = albumAudios;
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
            // The position is read at tap time so a recycled card reports its current album.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Taps during a data change, when the position is NO_POSITION, or before a
                // listener is set are ignored.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.setItemClickListener(albumAudios.get(position));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void setItemClickListener(AlbumAudio albumAudio);
    }
}
