package com.solvonix.filemanager.adapter;

import android.content.Context;

import com.solvonix.filemanager.model.FileWithDetail;

import java.util.ArrayList;

/**
 * The folder browser's list: ListFileAdapter with copy, cut and rename in each row's menu.
 */
public class ListRootFileAdapter extends ListFileAdapter {

    public ListRootFileAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        super(context, fileWithDetails);
        showEditItems = true;
    }

    /** Shows a row that the caller has just added to the list this adapter holds. */
    public void addItem(FileWithDetail fileWithDetail) {
        notifyDataSetChanged();
    }
}
