/*
 * Looks up a file's extension in a table whose list index is the type code. That code picks an
 * icon: video, image and encrypted files get their own drawables, and everything else gets the
 * generic one.
 */
package com.solvonix.filemanager.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.solvonix.filemanager.R;

import java.util.Arrays;
import java.util.List;

/**
 * File type codes by extension: 0 video, 1 audio, 2 pdf, 3 code, 4 text, 5 archive, 6 generic,
 * 7 apk, 8 image, 9 encrypted (.kfm).
 */
public class Icons {
    /**
     * The list positions are the codes, which TypeFile also relies on. Reordering the lists
     * changes every code. Index 6 is empty, so code 6 comes only from the fallback in
     * getTypeOfFile.
     */
    private static final List<List<String>> TYPES = Arrays.asList(
            Arrays.asList("mp4", "mkv", "avi", "3gp", "webm", "mov", "flv", "wmv", "m4v"),
            Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "opus", "mid"),
            Arrays.asList("pdf"),
            Arrays.asList("java", "xml", "html", "htm", "js", "json", "c", "cpp", "h", "py", "kt", "css", "sh"),
            Arrays.asList("txt", "log", "md", "csv", "doc", "docx", "rtf", "odt", "xls", "xlsx", "ppt", "pptx"),
            Arrays.asList("zip", "rar", "tar", "gz", "7z", "jar", "tgz", "bz2"),
            Arrays.<String>asList(),
            Arrays.asList("apk"),
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"),
            Arrays.asList("kfm"));

    /**
     * The extension is lower-cased first, so "PHOTO.JPG" gives "jpg" and type 8. "a.tar.gz" gives
     * "gz" and type 5. A name with no extension gives "", which matches no list and returns 6.
     */
    public static int getTypeOfFile(String path) {
        String ext = MimeTypes.getExtension(path);
        for (int type = 0; type < TYPES.size(); type++) {
            if (TYPES.get(type).contains(ext)) {
                return type;
            }
        }
        return 6;
    }

    public static Drawable loadMimeIcon(String path, boolean grid, Resources res) {
        // Audio, pdf, code, text, archive and apk codes all fall through to the generic icon.
        switch (getTypeOfFile(path)) {
            case 0:
                return res.getDrawable(R.drawable.ic_doc_video_dark);
            case 8:
                return res.getDrawable(com.example.selectimage.R.drawable.ic_doc_image_dark);
            case 9:
                return res.getDrawable(R.drawable.ic_file_lock_white_36dp);
            default:
                return res.getDrawable(R.drawable.ic_doc_generic);
        }
    }
}
