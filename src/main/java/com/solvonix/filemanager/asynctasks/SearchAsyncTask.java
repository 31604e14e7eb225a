/*
 * Walks the tree below root on a background thread and reports each hit through onProgressUpdate
 * on the main thread. The callbacks get onPreExecute and onPostExecute with the constructor's
 * query, or onCancelled in place of onPostExecute when the task is cancelled. The term actually
 * matched is the first execute argument, lowercased.
 */
package com.solvonix.filemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.solvonix.filemanager.interfaces.SearchCallbacks;
import com.solvonix.filemanager.model.FileWithDetail;

import java.io.File;
import java.util.Locale;

/**
 * Finds the files and folders under root whose name contains the query (any case), handing each hit
 * to the callbacks as it is found.
 */
public class SearchAsyncTask extends AsyncTask<String, FileWithDetail, Void> {
    private final Context context;
    private final String query;
    private final File root;
    private final SearchCallbacks callbacks;

    public SearchAsyncTask(Context context, String query, File root, SearchCallbacks callbacks) {
        this.context = context.getApplicationContext();
        this.query = query;
        this.root = root;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute(query);
    }

    @Override
    protected Void doInBackground(String... params) {
        // execute must be given at least one string, because params[0] is the term that is
        // matched.
        search(root, params[0].toLowerCase(Locale.ROOT));
        return null;
    }

    private void search(File dir, String needle) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Returns only from the current folder, but every enclosing loop checks again and
            // returns, so the whole walk unwinds.
            if (isCancelled()) {
                return;
            }
            // Both sides are lowercased with Locale.ROOT, so "PHO" matches "Photo.jpg" whatever
            // the device language.
            if (file.getName().toLowerCase(Locale.ROOT).contains(needle)) {
                FileWithDetail detail = LoadFilesListTask.createFileWithDetail(context, file);
                if (detail != null) {
                    publishProgress(detail);
                }
            }
            // Folders are matched by name and also searched inside, so a matching folder and its
            // matching children are each reported; hidden entries are not skipped.
            if (file.isDirectory()) {
                search(file, needle);
            }
        }
    }

    @Override
    protected void onProgressUpdate(FileWithDetail... values) {
        callbacks.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        callbacks.onPostExecute(query);
    }

    @Override
    protected void onCancelled() {
        callbacks.onCancelled();
    }
}
