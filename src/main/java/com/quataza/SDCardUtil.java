package com.quataza;

import java.util.Locale;

/** Storage sizes as people read them. */
public class SDCardUtil {

    /** For example 512 gives "512 B" and 12900000 gives "12.3 MB". */
    public static String convertStorage(long size) {
        final long kb = 1024, mb = kb * 1024, gb = mb * 1024;
        if (size >= gb)
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        if (size >= mb)
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        if (size >= kb)
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        return size + " B";
    }
}
