/*
 * Carries the details of one listed app or file through getters and setters, filled in by whatever
 * scans the apps and read by AppManagerAdapter for the icon, name, version and size of a row. Some
 * fields can be set but are not read back here.
 */
package com.quataza;

import android.graphics.drawable.Drawable;

/** One installed app (or, with isFile, a scanned file) as the app manager lists it. */
public class AppInfo {
    /**
     * Public field read and written directly rather than through accessors; false unless set.
     */
    public boolean isFile;
    private Drawable appIcon;
    private long firstInstall;
    private long lastupdate;
    private int uid;
    private boolean inRom;
    /**
     * Size in bytes, since the adapter formats it with SDCardUtil.convertStorage; for example
     * 12900000 shows as 12.3 MB and 512 as 512 B.
     */
    private long pkgSize;
    private String appName;
    private String packname;
    private String version;
    private boolean userApp;
    private String virusName;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setFirstInstall(long firstInstall) {
        this.firstInstall = firstInstall;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setInRom(boolean inRom) {
        this.inRom = inRom;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public String getVirusName() {
        return virusName;
    }
}
