package com.solvonix.filemanager.selectlargefile;

import android.content.Context;

import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.selectaudio.ListAudioTypeGridAdapter;

import java.util.ArrayList;

/**
 * The large files grid: cells with selection, as ListAudioTypeGridAdapter draws them.
 */
public class ListLargeFileTypeGridAdapter extends ListAudioTypeGridAdapter {

    public ListLargeFileTypeGridAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        super(context, fileWithDetails);
    }
}
