/*
 * Builds FileWithDetail rows on a background thread and hands the finished list to the listener on
 * the main thread. A folder is read one level deep, while a category walks external storage
 * recursively. createFileWithDetail is the shared row builder, and SearchAsyncTask uses it as
 * well.
 */
package com.solvonix.filemanager.asynctasks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;

import com.solvonix.filemanager.R;
import com.solvonix.filemanager.helper.RootHelper;
import com.solvonix.filemanager.interfaces.OnAsyncTaskFinished;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.model.HybridFileParcelable;
import com.solvonix.filemanager.model.OpenMode;
import com.solvonix.filemanager.utils.Icons;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists a folder (OpenMode.FILE), or in OpenMode.CUSTOM every file of one category under external
 * storage: path is a TypeFile code, 17 = files of LARGE_FILE_SIZE or more.
 */
public class LoadFilesListTask extends AsyncTask<Void, Void, ArrayList<FileWithDetail>> {
    /**
     * 10 × 1024 × 1024 = 10485760 bytes; a file of exactly that size counts as large, one byte
     * smaller does not.
     */
    public static final long LARGE_FILE_SIZE = 10L * 1024 * 1024;
    private final Context context;
    private final String path;
    private final OpenMode openMode;
    private final OnAsyncTaskFinished listener;

    public LoadFilesListTask(Context context, String path, OpenMode openMode, OnAsyncTaskFinished listener) {
        // The application context is kept so the background work does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.path = path;
        this.openMode = openMode;
        this.listener = listener;
    }

    @Override
    protected ArrayList<FileWithDetail> doInBackground(Void... voids) {
        ArrayList<FileWithDetail> list = new ArrayList<>();
        if (openMode == OpenMode.CUSTOM) {
            // In CUSTOM mode path must be a decimal number, or Integer.parseInt throws
            // NumberFormatException.
            collect(Environment.getExternalStorageDirectory(), Integer.parseInt(path), list);
        } else {
            // listFiles returns null for a missing or unreadable folder, which gives an empty list
            // here.
            File[] files = new File(path).listFiles();
            for (File file : files == null ? new File[0] : files) {
                FileWithDetail detail = createFileWithDetail(context, file);
                if (detail != null) {
                    list.add(detail);
                }
            }
        }
        return list;
    }

    private void collect(File dir, int code, ArrayList<FileWithDetail> list) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Once cancelled, every remaining entry is skipped without descending, so the walk
            // unwinds quickly; hidden folders are never entered.
            if (isCancelled() || file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, code, list);
            } else if (code == 17 ? file.length() >= LARGE_FILE_SIZE : Icons.getTypeOfFile(file.getName()) == code) {
                list.add(createFileWithDetail(context, file));
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FileWithDetail> files) {
        // Runs on the main thread and is not called when the task was cancelled.
        listener.onAsyncTaskFinished(files);
    }

    /** The list row of a file, or null when it is hidden or gone. */
    public static FileWithDetail createFileWithDetail(Context context, File file) {
        HybridFileParcelable base = RootHelper.generateBaseFile(file, false, context);
        if (base == null) {
            return null;
        }
        Drawable icon = base.isDirectory() ? context.getResources().getDrawable(R.drawable.ic_grid_folder_new)
                : Icons.loadMimeIcon(base.getPath(), false, context.getResources());
        // Folders get size 0 and an empty size text; files get their byte count and a short size
        // text from Formatter.formatFileSize.
        long size = base.isDirectory() ? 0 : base.getSize();
        FileWithDetail detail = new FileWithDetail(icon, base.getPath(), base.getPermission(), base.getLink(),
                base.isDirectory() ? "" : Formatter.formatFileSize(context, size), size, base.isDirectory(), false,
                "" + base.getDate());
        detail.setMode(base.getMode());
        return detail;
    }
}
