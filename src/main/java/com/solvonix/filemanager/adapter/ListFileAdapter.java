/*
 * Keeps all the binding and row actions of ListFileTypeGridAdapter and swaps only the layout,
 * inflating row_file_layout so each file takes one line.
 */
package com.solvonix.filemanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.content.Context;

import com.solvonix.filemanager.R;
import com.solvonix.filemanager.model.FileWithDetail;

import java.util.ArrayList;

/**
 * The list form of ListFileTypeGridAdapter: same rows and actions, one file per line.
 */
public class ListFileAdapter extends ListFileTypeGridAdapter {

    public ListFileAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        super(context, fileWithDetails);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_file_layout, parent, false);
        return new ViewHolder(view);
    }
}
