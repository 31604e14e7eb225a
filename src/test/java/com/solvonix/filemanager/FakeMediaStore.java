/*
 * A ContentProvider that answers queries from two static lists, images and audio, each row laid
 * out as path, size, album; insert, update and delete change nothing.
 */
package com.solvonix.filemanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** MediaStore for the tests: images and audio the test lists as {path, size, album}. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so tests fill the rows before the code under test queries them.
     */
    static final List<Object[]> images = new ArrayList<>();
    static final List<Object[]> audio = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Columns are named by the caller's projection, but rows are added by position. The
        // projection must therefore list path, size and album in that order; MatrixCursor rejects
        // a row whose length differs from the column count.
        MatrixCursor cursor = new MatrixCursor(projection);
        // A URI path containing "audio" reads the audio rows; any other path reads the images.
        for (Object[] row : uri.getPath().contains("audio") ? audio : images) {
            // With no selection arguments every row is kept. A selection starting with _size keeps
            // rows whose size is at least the first argument (with "1000", a 2048 row stays and a
            // 500 row goes); any other selection keeps rows whose album equals it.
            boolean keep = args == null || (selection.startsWith("_size") ? (long) row[1] >= Long.parseLong(args[0])
                    : row[2].equals(args[0]));
            if (keep) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
