/*
 * Keeps one gallery name string in a private preferences file and returns a fixed default when
 * none was saved.
 */
package com.prisanex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String TAG = PrefManager.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = 0;
    /**
     * Serves as both the preferences file name and the key inside it.
     */
    private static final String KEY_GALLERY_NAME = "app.lock.lockscreen.patternlock";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(KEY_GALLERY_NAME, PRIVATE_MODE);
    }
    public void setGalleryName(String galleryName) {
        editor = pref.edit();
        editor.putString(KEY_GALLERY_NAME, galleryName);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }

    public String getGalleryName() {
        return pref.getString(KEY_GALLERY_NAME, "BackgroundsBeauty");
    }

}
