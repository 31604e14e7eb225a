package com.solvonix.filemanager.privatefile.image;

import android.content.Context;

import com.solvonix.filemanager.model.FileWithDetail;

import java.util.ArrayList;

/**
 * The vault's image grid (the images taken out of the gallery), as ListImagePrivateSelectAdapter
 * draws it.
 */
public class ListImageUnPrivateSelectAdapter extends ListImagePrivateSelectAdapter {

    public ListImageUnPrivateSelectAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails,
                                           ArrayList<FileWithDetail> fileWithDetailsSelect, boolean isSelect) {
        super(context, fileWithDetails, fileWithDetailsSelect, isSelect);
    }
}
