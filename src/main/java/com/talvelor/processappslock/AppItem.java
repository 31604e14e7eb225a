package com.talvelor.processappslock;

import android.graphics.Bitmap;

import java.io.Serializable;

/** An installed app as the app-lock lists keep it (Paper "installed_apps"). */
public class AppItem implements Serializable {
    public String sName;
    public String sPackage;
    public transient Bitmap bmLauncher;
    public byte[] byteLauncherIcon;
}
