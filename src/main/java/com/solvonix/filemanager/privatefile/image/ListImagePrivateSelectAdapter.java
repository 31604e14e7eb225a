/*
 * RecyclerView adapter for an image grid. Each cell loads a thumbnail from the row's path and
 * shows a checked or unchecked mark only while selection mode is on. A tap reports the row itself
 * to the listener. The notify methods swap the lists or the mode and redraw every cell, and the
 * adapter keeps the caller's own lists rather than copies.
 */
package com.solvonix.filemanager.privatefile.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvonix.filemanager.R;
import com.solvonix.filemanager.model.FileWithDetail;

import java.util.ArrayList;

/**
 * A grid of images; in selection mode each cell shows whether its path is among the selected.
 */
public class ListImagePrivateSelectAdapter extends RecyclerView.Adapter<ListImagePrivateSelectAdapter.ViewHolder> {
    private final Context context;
    /**
     * Rows shown, one cell per entry, in this order.
     */
    private ArrayList<FileWithDetail> fileWithDetails;
    /**
     * Matched to rows by path, so a different object with the same path counts as selected.
     */
    private ArrayList<FileWithDetail> fileWithDetailsSelect;
    /**
     * When false the check mark is hidden, whatever the selection holds.
     */
    private boolean isSelect;
    private OnItemClickListener onItemClickListener;

    public ListImagePrivateSelectAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails,
                                         ArrayList<FileWithDetail> fileWithDetailsSelect, boolean isSelect) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        this.fileWithDetailsSelect = fileWithDetailsSelect;
        this.isSelect = isSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_image_private, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileWithDetail fileWithDetail = fileWithDetails.get(position);
        // Glide loads the file by its path, downscaled to 200 by 200 and center-cropped, with a
        // placeholder until it is ready.
        Glide.with(context).load(fileWithDetail.getDesc())
                .apply(new RequestOptions().override(200, 200).centerCrop().placeholder(com.example.selectimage.R.drawable.ic_doc_image_dark))
                .into(holder.imageThumb);
        holder.imageCheck.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        holder.imageCheck.setImageResource(isSelected(fileWithDetail) ? com.example.selectimage.R.drawable.checked
                : com.example.selectimage.R.drawable.unchecked);
    }

    /**
     * Linear scan comparing getDesc strings. Each bind costs one pass over the selection, and an
     * empty selection marks nothing.
     */
    private boolean isSelected(FileWithDetail fileWithDetail) {
        for (FileWithDetail selected : fileWithDetailsSelect) {
            if (selected.getDesc().equals(fileWithDetail.getDesc())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return fileWithDetails.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces only the selection reference and then redraws every cell.
     */
    public void notifyDataSelect(ArrayList<FileWithDetail> fileWithDetailsSelect) {
        this.fileWithDetailsSelect = fileWithDetailsSelect;
        notifyDataSetChanged();
    }

    public void notifyDataIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
        notifyDataSetChanged();
    }

    /**
     * Swaps both lists at once so rows and selection stay consistent during the redraw.
     */
    public void notifyData(ArrayList<FileWithDetail> fileWithDetails, ArrayList<FileWithDetail> fileWithDetailsSelect) {
        this.fileWithDetails = fileWithDetails;
        this.fileWithDetailsSelect = fileWithDetailsSelect;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageThumb;
        ImageView imageCheck;

        ViewHolder(View itemView) {
            super(itemView);
            imageThumb = itemView.findViewById(R.id.image_thumb);
            imageCheck = itemView.findViewById(R.id.image_check);
            // One listener per holder reads the position at tap time, so recycled cells report
            // their current row.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION occurs while the cell is being removed or the data is changing; the
                // tap is then dropped. No listener means taps do nothing.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.setItemClickListener(fileWithDetails.get(position));
                }
            });
        }
    }

    /**
     * Receives the tapped row itself, not its index.
     */
    public interface OnItemClickListener {
        void setItemClickListener(FileWithDetail fileWithDetail);
    }
}
