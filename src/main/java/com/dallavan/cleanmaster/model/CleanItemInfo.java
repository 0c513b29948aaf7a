/*
 * Mutable record for one cleanable item. Its string fields start non-null, its flags start false
 * and its numbers start at 0.
 */
package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

public class CleanItemInfo {

    public long timestamp;
    public String packageName = "";
    public String label = "";
    public String path = "";
    public long size;
    public Drawable icon;
    public boolean selected = false;
    public boolean checked = false;
    public boolean locked = false;
    public boolean hidden = false;
    public String summary = "";
    public String versionName = "";
    public int type;

    public CleanItemInfo() {
    }
}
