/*
 * Stores history and bookmarks through one lazily created shared instance. Each call reads its
 * whole list from the Paper book, changes it, and writes the whole list back.
 */
package com.solvonix.filemanager.utils;

import android.content.Context;

import com.solvonix.filemanager.model.Bookmark;

import java.util.ArrayList;

import io.paperdb.Paper;

/**
 * Visited folders and bookmarks, kept in Paper (book "file_manager").
 */
public class DataUtils {
    private static DataUtils instance;

    /**
     * The single instance is created on first call under the class lock.
     */
    public static synchronized DataUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DataUtils();
        }
        return instance;
    }

    public void addHistoryFile(String path) {
        ArrayList<String> history = Paper.book("file_manager").read("history", new ArrayList<String>());
        // Removing before inserting moves a revisited path to the front without duplicating it:
        // [b, a] plus a gives [a, b].
        history.remove(path);
        history.add(0, path);
        Paper.book("file_manager").write("history", history);
    }

    public void addBook(Bookmark bookmark) {
        ArrayList<Bookmark> books = Paper.book("file_manager").read("books", new ArrayList<Bookmark>());
        // A bookmark whose path is already saved leaves the stored list untouched and skips the
        // write.
        for (Bookmark book : books) {
            if (book.getPath().equals(bookmark.getPath())) {
                return;
            }
        }
        books.add(bookmark);
        Paper.book("file_manager").write("books", books);
    }
}
