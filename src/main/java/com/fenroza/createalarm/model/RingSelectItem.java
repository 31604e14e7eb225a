package com.fenroza.createalarm.model;

/**
 * The ring chosen on the ring selection screen: its name, url and the pager page it came from.
 */
public class RingSelectItem {
    private static RingSelectItem sInstance;
    private String name;
    private String url;
    private int ringPager;

    public static synchronized RingSelectItem getInstance() {
        if (sInstance == null) {
            sInstance = new RingSelectItem();
        }
        return sInstance;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getRingPager() { return ringPager; }
    public void setRingPager(int ringPager) { this.ringPager = ringPager; }
}
