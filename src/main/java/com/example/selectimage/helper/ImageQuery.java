package com.example.selectimage.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.selectimage.model.Photo;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the gallery's images (path, size, album) from MediaStore, newest first; files no longer on
 * disk are left out. The audio screens read the audio files the same way.
 */
public class ImageQuery {
    static final String ALBUM = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

    public interface Row {
        void add(String path, long size, String album);
    }

    static void query(Context context, String selection, String[] args, Row row) {
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ALBUM, selection, args, row);
    }

    /** The files of one MediaStore collection; albumColumn names their album. */
    public static void query(Context context, Uri uri, String albumColumn, String selection, String[] args, Row row) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, albumColumn};
        try (Cursor cursor = context.getContentResolver().query(uri,
                projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    row.add(path, cursor.getLong(1), cursor.getString(2));
                }
            }
        }
    }

    static ArrayList<Photo> photos(Context context, String selection, String[] args) {
        ArrayList<Photo> photos = new ArrayList<>();
        query(context, selection, args, (path, size, album) -> photos.add(new Photo(path, size)));
        return photos;
    }
}
