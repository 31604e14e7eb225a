package com.talvelor.processappslock;

import java.util.Comparator;

/**
 * Orders apps by name, ignoring case; apps without a name go last.
 */
public class ApplicationComparator implements Comparator<AppItem> {
    @Override
    public int compare(AppItem a, AppItem b) {
        if (a.sName == null || b.sName == null) {
            return a.sName == null ? (b.sName == null ? 0 : 1) : -1;
        }
        return a.sName.compareToIgnoreCase(b.sName);
    }
}
