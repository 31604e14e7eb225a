/*
 * Builds the list of launchable installed apps, with labels and PNG icon bytes, on a background
 * thread and stores it in Paper under "installed_apps". getInstalledComponentList queries launcher
 * activities, and drawableToBitmap turns each icon into a bitmap for compression. doInBackground
 * then sorts the list with ApplicationComparator and moves a fixed set of packages to the front.
 * When loading fails as a whole, nothing is written.
 */
package com.talvelor.processappslock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TaskLoadInstalledApplication extends AsyncTask<String, Void, ArrayList<AppItem>> {

    private Context mContext;

    public TaskLoadInstalledApplication(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Returns the drawable's own bitmap when it has one; otherwise it draws the drawable onto a
     * new ARGB bitmap of its intrinsic size. Drawables with no intrinsic size, which report zero
     * or -1, get a 1x1 bitmap instead.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
            // will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the drawable fill the whole new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Returns the packages to pin at the top of the list. Only the keys matter, since
     * doInBackground calls containsKey and every value is true. Each AppItem here only carries a
     * package to be put as a key; its name is not kept.
     */
    private HashMap<String, Boolean> getDefaultApps() {
        HashMap<String, Boolean> result = new HashMap<>();
        // sứ dụng map vì không cho phép trùng
        AppItem item1 = new AppItem();
        item1.sName = "Messages";
        item1.sPackage = "com.google.android.apps.messaging";

        result.put(item1.sPackage, true);

        AppItem item2 = new AppItem();
        item2.sName = "Facebook";
        item2.sPackage = "com.facebook.katana";

        result.put(item2.sPackage, true);

        AppItem item3 = new AppItem();
        item3.sName = "Messenger";
        item3.sPackage = "com.facebook.orca";

        result.put(item3.sPackage, true);

        AppItem item4 = new AppItem();
        item4.sName = "Youtube";
        item4.sPackage = "com.google.android.youtube";

        result.put(item4.sPackage, true);

        AppItem item5 = new AppItem();
        item5.sName = "Contacts";
        item5.sPackage = "com.google.android.contacts";

        result.put(item5.sPackage, true);

        AppItem item6 = new AppItem();
        item6.sName = "Instagram";
        item6.sPackage = "com.instagram.android";

        result.put(item6.sPackage, true);

        AppItem item8 = new AppItem();
        item8.sName = "Tango";
        item8.sPackage = "com.sgiggle.production";

        result.put(item8.sPackage, true);

        AppItem item10 = new AppItem();
        item10.sName = "Photo";
        item10.sPackage = "com.google.android.apps.photosgo";

        result.put(item10.sPackage, true);

        AppItem item11 = new AppItem();
        item11.sName = "TikTok";
        item11.sPackage = "com.ss.android.ugc.trill";

        result.put(item11.sPackage, true);

        result.put("com.whatsapp", true);

        result.put("com.tumblr", true);

        result.put("com.google.android.gm", true);

        return result;
    }

    private ArrayList<AppItem> getInstalledComponentList() throws PackageManager.NameNotFoundException {

        // Matches every activity the launcher would list, so apps without a launcher entry are
        // left out, and an app with two launcher activities yields two entries.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

        ArrayList<AppItem> lstData = new ArrayList<>();

        for (ResolveInfo entry : pkgAppsList) {
            if (entry.activityInfo != null) {
                try {
                    AppItem item = new AppItem();
                    item.sPackage = entry.activityInfo.applicationInfo.packageName;

                    // Prefers the activity's own label resource, read from that app's resources;
                    // without one, the application label is used.
                    if (entry.activityInfo.labelRes != 0) {
                        Resources resources = pm.getResourcesForApplication(entry.activityInfo.applicationInfo);
                        item.sName = resources.getString(entry.activityInfo.labelRes);
                    } else {
                        item.sName = entry.activityInfo.applicationInfo.loadLabel(pm).toString();
                    }
                    // Icons are stored as PNG bytes; PNG is lossless, so the quality value of 85
                    // does not change the output.
                    Drawable icon = pm.getApplicationIcon(item.sPackage);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap iconBitmap = drawableToBitmap(icon);

                    iconBitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);
                    item.byteLauncherIcon = stream.toByteArray();
                    lstData.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return lstData;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<AppItem> doInBackground(String... voids) {
        ArrayList<AppItem> lst = null;
        try {
            lst = getInstalledComponentList();
            // If getInstalledComponentList throws, lst stays null, the catch logs the error and
            // null is returned, so onPostExecute writes nothing.
            Collections.sort(lst, new ApplicationComparator());

            if (lst != null) {
                Iterator<AppItem> iter = lst.iterator();
                // let's find those default apps.
                HashMap<String, Boolean> map = getDefaultApps();
                ArrayList<AppItem> lstTemp = new ArrayList<>();
                // get those default apps
                while (iter.hasNext()) {
                    AppItem item = iter.next();
                    if (map.containsKey(item.sPackage)) {
                        lstTemp.add(item);
                        iter.remove();
                    }
                }

                // sau do add default apps vao cho tren.
                lst.addAll(0, lstTemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lst;
    }


    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(ArrayList<AppItem> result) {
        if (result != null) {
            // Runs on the main thread after loading and replaces the whole stored list with the
            // new one.
            Paper.book().write("installed_apps", result);
        }
    }

}
