package com.solvonix.filemanager.adapter;

import android.content.Context;

import com.solvonix.filemanager.model.FileWithDetail;

import java.util.ArrayList;

/**
 * The folder browser's grid: ListFileTypeGridAdapter with copy, cut and rename in each cell's menu.
 */
public class ListRootFileTypeGridAdapter extends ListFileTypeGridAdapter {

    public ListRootFileTypeGridAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        super(context, fileWithDetails);
        showEditItems = true;
    }

    /** Shows a cell that the caller has just added to the list this adapter holds. */
    public void addItem(FileWithDetail fileWithDetail) {
        notifyDataSetChanged();
    }
}
