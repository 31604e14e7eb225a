/*
 * Holds one notification as a serializable value of title, text, post time and posting package,
 * fixed by the constructor and only read back, so a whole list of them can be stored and loaded.
 */
package com.melrador;

import java.io.Serializable;

/**
 * A notification taken off the shade by VGANotificationListener, kept in Paper "NOTIFICATION_LIST".
 */
public class VGANoti implements Serializable {
    private String title;
    private String content;
    /**
     * Post time as the listener takes it from StatusBarNotification, in milliseconds.
     */
    private long timePost;
    private String sPackage;

    public VGANoti(String title, String content, long timePost, String sPackage) {
        this.title = title;
        this.content = content;
        this.timePost = timePost;
        this.sPackage = sPackage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTimePost() {
        return timePost;
    }

    public String getsPackage() {
        return sPackage;
    }
}
