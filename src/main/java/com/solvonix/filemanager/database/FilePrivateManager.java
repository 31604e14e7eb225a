/*
 * Stores one row per vault move in the SQLite file file_private.db, with an autoincrement id, the
 * file's name, path and folder, and a private flag. insertTranslate writes a record and puts the
 * new row id back on the object, getFilePrivate reads one record by name, and updateFilePrivate
 * rewrites the row with that id. The helper stays open between calls.
 */
package com.solvonix.filemanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvonix.filemanager.privatefile.FilePrivate;

/**
 * Records of the files moved into the vault.
 */
public class FilePrivateManager extends SQLiteOpenHelper {
    private static final String TABLE = "file_private";

    public FilePrivateManager(Context context) {
        super(context, "file_private.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name_file is not unique, so several rows can share a name, and getFilePrivate has to
        // order them and take one.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name_file TEXT,"
                + " path_file TEXT, folder_file TEXT, is_private INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private ContentValues values(FilePrivate filePrivate) {
        ContentValues values = new ContentValues();
        values.put("name_file", filePrivate.getNameFile());
        values.put("path_file", filePrivate.getPathFile());
        values.put("folder_file", filePrivate.getFolderFile());
        values.put("is_private", filePrivate.getIsPrivate());
        return values;
    }

    public void insertTranslate(FilePrivate filePrivate) {
        // insert returns the new row id, or -1 when the insert fails, and that value is stored on
        // the object either way.
        filePrivate.setId(getWritableDatabase().insert(TABLE, null, values(filePrivate)));
    }

    /** The latest record of a file of that name, those still in the vault first; null if none. */
    public FilePrivate getFilePrivate(String nameFile) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "name_file = ?", new String[]{nameFile},
                null, null, "is_private DESC, id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FilePrivate filePrivate = new FilePrivate();
            // Columns are looked up by name, so getColumnIndexOrThrow throws if the table lacks
            // one.
            filePrivate.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            filePrivate.setNameFile(cursor.getString(cursor.getColumnIndexOrThrow("name_file")));
            filePrivate.setPathFile(cursor.getString(cursor.getColumnIndexOrThrow("path_file")));
            filePrivate.setFolderFile(cursor.getString(cursor.getColumnIndexOrThrow("folder_file")));
            filePrivate.setIsPrivate(cursor.getInt(cursor.getColumnIndexOrThrow("is_private")));
            return filePrivate;
        }
    }

    public void updateFilePrivate(FilePrivate filePrivate) {
        // Matches on id alone, so the object needs the id set by insertTranslate or
        // getFilePrivate; every stored column is overwritten from it.
        getWritableDatabase().update(TABLE, values(filePrivate), "id = ?", new String[]{String.valueOf(filePrivate.getId())});
    }
}
