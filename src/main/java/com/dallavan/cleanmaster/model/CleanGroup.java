/*
 * Mutable group of CleanNode entries, tagged with one of the TYPE_ constants and carrying a title,
 * a total size and enabled and expanded flags.
 */
package com.dallavan.cleanmaster.model;

import java.util.ArrayList;
import java.util.List;

public class CleanGroup {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_JUNK = 2;
    public static final int TYPE_RESIDUAL = 3;
    public static final int TYPE_APK = 4;
    public static final int TYPE_LOG = 5;
    public static final int TYPE_TEMP = 6;

    public int type;
    public long size;
    public String title;
    public List<CleanNode> children;
    public boolean enabled;
    public boolean expanded;

    /**
     * Leaves children null and enabled false, unlike the other constructors.
     */
    public CleanGroup() {

    }

    public CleanGroup(int type, String title) {
        // Groups built this way start enabled.
        this(type, title, true);
    }

    public CleanGroup(int type, String title, boolean enabled) {
        this.type = type;
        this.title = title;
        // Size stays 0 here; nothing derives it from the children.
        this.children = new ArrayList<>();
        this.enabled = enabled;
    }

    /**
     * Keeps the given list as-is, and expanded starts false.
     */
    public CleanGroup(int type, String title, long size, List<CleanNode> children) {
        this.type = type;
        this.title = title;
        this.size = size;
        this.children = children;
        this.enabled = true;
    }
}
