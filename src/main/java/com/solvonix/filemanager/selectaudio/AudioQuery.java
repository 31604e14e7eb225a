package com.solvonix.filemanager.selectaudio;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/** Reads the device's audio files (path, size, album) from MediaStore; files gone from disk are left out. */
class AudioQuery {

    interface Row {
        void add(String path, long size, String album);
    }

    static void query(Context context, String selection, String[] args, Row row) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.Audio.AudioColumns.ALBUM};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    row.add(path, cursor.getLong(1), cursor.getString(2));
                }
            }
        }
    }
}
