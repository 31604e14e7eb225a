/*
 * Search lifecycle hooks: start and end get the query, progress gets one FileWithDetail per call.
 */
package com.solvonix.filemanager.interfaces;

import com.solvonix.filemanager.model.FileWithDetail;

public interface SearchCallbacks {
    void onPreExecute(String query);

    void onPostExecute(String query);

    void onProgressUpdate(FileWithDetail fileWithDetail);

    void onCancelled();
}
