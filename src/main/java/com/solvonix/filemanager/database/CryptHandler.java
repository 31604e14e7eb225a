/*
 * Keeps one password row per path in the SQLite file explorer_crypt.db at schema version 1. Each
 * public method opens the database, does one insert, query or delete, and closes the helper again.
 */
package com.solvonix.filemanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvonix.filemanager.model.EncryptedEntry;

/**
 * The password of each encrypted (.kfm) path.
 */
public class CryptHandler extends SQLiteOpenHelper {
    private static final String TABLE = "encrypted";

    public CryptHandler(Context context) {
        super(context, "explorer_crypt.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, so each path holds at most one password.
        db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addEntry(EncryptedEntry entry) {
        ContentValues values = new ContentValues();
        values.put("path", entry.getPath());
        values.put("password", entry.getPassword());
        // CONFLICT_REPLACE overwrites the stored password when the path already has a row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    public EncryptedEntry findEntry(String path) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"password"}, "path = ?",
                new String[]{path}, null, null, null)) {
            // null when no row exists for the path.
            return cursor.moveToFirst() ? new EncryptedEntry(path, cursor.getString(0)) : null;
        } finally {
            // Runs after try-with-resources has closed the cursor, and also when the query throws.
            close();
        }
    }

    public void clear(String path) {
        // Deleting a path that has no row changes nothing.
        getWritableDatabase().delete(TABLE, "path = ?", new String[]{path});
        close();
    }
}
