/*
 * Comparator for FileWithDetail rows. It first splits folders from files unless the mode is mixed,
 * then compares by the chosen key, and breaks any tie by name ignoring case. The sign of the whole
 * key comparison, tie-break included, is flipped by order.
 */
package com.solvonix.filemanager.model;

import com.solvonix.filemanager.utils.MimeTypes;

import java.util.Comparator;

/**
 * Orders file rows. dirSortMode (R.array.directorysortmode): 0 folders first, 1 files first, 2 mixed.
 * sortKey: 0 name, 1 date, 2 size, 3 type (extension). order: 1 ascending, -1 descending.
 */
public class FileListSorter implements Comparator<FileWithDetail> {
    private final int dirSortMode;
    private final int sortKey;
    private final int order;

    public FileListSorter(int dirSortMode, int sortKey, int order) {
        this.dirSortMode = dirSortMode;
        this.sortKey = sortKey;
        this.order = order;
    }

    @Override
    public int compare(FileWithDetail a, FileWithDetail b) {
        // The folder or file split returns before order is applied, so descending order never
        // moves folders below files in mode 0. For example, in mode 0 with a a folder and b a
        // file, true == true gives -1 and a comes first. In mode 1 the same pair gives 1.
        if (dirSortMode != 2 && a.isDirectory() != b.isDirectory()) {
            return (a.isDirectory() == (dirSortMode == 0)) ? -1 : 1;
        }
        int result;
        switch (sortKey) {
            case 1:
                result = Long.compare(a.getDate(), b.getDate());
                break;
            case 2:
                result = Long.compare(a.getlongSize(), b.getlongSize());
                break;
            case 3:
                result = MimeTypes.getExtension(a.getTitle()).compareToIgnoreCase(MimeTypes.getExtension(b.getTitle()));
                break;
            // Key 0 (name) and any unknown key fall through to the name tie-break below.
            default:
                result = 0;
        }
        // Rows with the same date, size or extension are then ordered by name, ignoring case.
        if (result == 0) {
            result = a.getTitle().compareToIgnoreCase(b.getTitle());
        }
        // With order -1, a name result of -1 for "a.txt" against "b.txt" becomes 1, so b sorts
        // first.
        return order * result;
    }
}
