package com.quataza;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/** Sizes of installed apps. */
public class FileUtils {

    /** The size of the app's APK, 0 when it cannot be found. */
    public static long getAppSize(Context context, String packageName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            return ai.sourceDir == null ? 0 : new File(ai.sourceDir).length();
        } catch (Exception e) {
            return 0;
        }
    }
}
