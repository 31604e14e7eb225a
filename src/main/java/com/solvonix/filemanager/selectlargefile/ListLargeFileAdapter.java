package com.solvonix.filemanager.selectlargefile;

import android.content.Context;

import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.selectimage.ListImageAdapter;

import java.util.ArrayList;

/**
 * The large files list: rows with thumbnail, size and selection, as ListImageAdapter draws them.
 */
public class ListLargeFileAdapter extends ListImageAdapter {

    public ListLargeFileAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        super(context, fileWithDetails);
    }
}
