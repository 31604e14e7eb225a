/*
 * Reads and writes the file manager's settings in one private SharedPreferences file. Each getter
 * supplies its own default when the key is missing: list view on, both sorts "0", encryption
 * confirmation on, and an empty password.
 */
package com.solvonix.filemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * File manager settings. Sort values are numbers kept as text: type sort 0..7 (keys of
 * FileListSorter, 4..7 descending), directory sort an index of R.array.directorysortmode.
 */
public class SharedPreferencesUtils {
    private static final String PREFS = "file_manager";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isShowViewTypeList(Context context) {
        return prefs(context).getBoolean("view_type_list", true);
    }

    public static void setIsShowViewTypeList(Context context, boolean list) {
        // apply saves to disk in the background, but readers of the same preferences see the new
        // value at once.
        prefs(context).edit().putBoolean("view_type_list", list).apply();
    }

    public static String getTypeSort(Context context) {
        // The value is text; showSortDialog parses it with Integer.parseInt before use.
        return prefs(context).getString("type_sort", "0");
    }

    public static void setTypeSort(Context context, String sort) {
        prefs(context).edit().putString("type_sort", sort).apply();
    }

    public static String getDSort(Context context) {
        return prefs(context).getString("dir_sort", "0");
    }

    public static void setDSort(Context context, String sort) {
        prefs(context).edit().putString("dir_sort", sort).apply();
    }

    public static boolean isShowCofirmEncrypt(Context context) {
        return prefs(context).getBoolean("confirm_encrypt", true);
    }

    public static String getPasswordEncrypt(Context context) {
        return prefs(context).getString("password_encrypt", "");
    }

    public static void setPasswordEncrypt(Context context, String password) {
        // The password is stored as given, with no transformation here.
        prefs(context).edit().putString("password_encrypt", password).apply();
    }
}
