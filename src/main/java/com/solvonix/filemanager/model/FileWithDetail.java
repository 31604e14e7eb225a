/*
 * Parcelable row model for file lists. It holds a path plus display fields such as size text, byte
 * size, permissions and date text, along with mutable selection and open-mode flags. The parcel
 * constructor and writeToParcel must list the fields in the same order. getTitle and getDate
 * derive the name and the millisecond time from the stored strings.
 */
package com.solvonix.filemanager.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of a file list: getDesc() is the full path, getTitle() the display name. The icon is not
 * parcelled.
 */
public class FileWithDetail implements Parcelable {
    /**
     * Only field that is not written to the parcel; rows rebuilt from a parcel have a null icon.
     */
    private Drawable imageId;
    private final String desc;
    private final String permissions;
    private final String symlink;
    private final String size;
    private final long longSize;
    private final boolean directory;
    private final boolean header;
    /**
     * Stored as text; getDate parses it on every call.
     */
    private final String date;
    private boolean selected;
    /**
     * Defaults to FILE. Both constructors leave it so unless the parcel carries another value.
     */
    private OpenMode mode = OpenMode.FILE;

    public FileWithDetail(Drawable imageId, String desc, String permissions, String symlink, String size,
                          long longSize, boolean directory, boolean header, String date) {
        this.imageId = imageId;
        this.desc = desc;
        this.permissions = permissions;
        this.symlink = symlink;
        this.size = size;
        this.longSize = longSize;
        this.directory = directory;
        this.header = header;
        this.date = date;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting or reordering a field
     * in one place without the other shifts every later value.
     */
    protected FileWithDetail(Parcel in) {
        this(null, in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(),
                in.readByte() != 0, in.readByte() != 0, in.readString());
        selected = in.readByte() != 0;
        // OpenMode.valueOf throws IllegalArgumentException for a name that is not a constant, so
        // the written name must match an existing enum value.
        mode = OpenMode.valueOf(in.readString());
    }

    public static final Creator<FileWithDetail> CREATOR = new Creator<FileWithDetail>() {
        @Override
        public FileWithDetail createFromParcel(Parcel in) {
            return new FileWithDetail(in);
        }

        @Override
        public FileWithDetail[] newArray(int size) {
            return new FileWithDetail[size];
        }
    };

    /**
     * Write order must mirror the parcel constructor. selected and mode come last because they are
     * set after the main constructor runs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(permissions);
        dest.writeString(symlink);
        dest.writeString(size);
        dest.writeLong(longSize);
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeString(date);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(mode.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Drawable getImageId() {
        return imageId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Derived from the path each call, e.g. "/sdcard/Music/a.mp3" gives "a.mp3".
     */
    public String getTitle() {
        return new File(desc).getName();
    }

    public String getPermissions() {
        return permissions;
    }

    public String getSize() {
        return size;
    }

    public long getlongSize() {
        return longSize;
    }

    public boolean isDirectory() {
        return directory;
    }

    /** Last-modified time in ms (the date was handed in as text). */
    public long getDate() {
        // Text that is not a whole number, or is null, yields 0. Such rows then sort as the oldest
        // by date.
        try {
            return Long.parseLong(date);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The last-modified date as shown in the lists. */
    public String getDateText() {
        // Uses the device's default locale and time zone, so the same row can read differently on
        // another device.
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date(getDate()));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public OpenMode getMode() {
        return mode;
    }

    public void setMode(OpenMode mode) {
        this.mode = mode;
    }
}
