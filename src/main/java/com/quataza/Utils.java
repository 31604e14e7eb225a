/*
 * Static helpers used by the app manager: an intent to a package's system settings page, a check
 * for whether a package is installed, and date formatting.
 */
package com.quataza;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers of the app manager. */
public class Utils {

    /** The system "App info" screen of a package, where it can be uninstalled. */
    public static Intent newAppDetailsIntent(Context context, String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that is turned into false.
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String convertLongToStringWithFormat(long millis, String format) {
        // A new SimpleDateFormat is built on each call in the default locale and time zone, so
        // calls from different threads share no formatter state.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }
}
