/*
 * Mutable tree node for a cleanable entry: an app, a file or a directory, with its size, check
 * state, depth and a child list that starts empty rather than null. Nodes sort with the largest
 * size first.
 */
package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CleanNode implements Comparable<CleanNode> {
    public static final int KIND_FILE = 0;
    public static final int KIND_DIRECTORY = 1;
    public static final int KIND_APP = 2;
    public static final int KIND_CACHE = 3;
    public static final int KIND_OTHER = 4;

    public String packageName;
    public Drawable icon;
    public String path;
    public int id;
    public String name;
    public long size;
    public boolean checked;
    public int type;
    public boolean selected = true;
    public int depth;
    public List<CleanNode> children = new ArrayList<>();
    public boolean expanded = false;

    /**
     * Leaves checked false, while both other constructors set it true. selected starts true in
     * every case.
     */
    public CleanNode() {

    }

    @Override
    public int compareTo(@NonNull CleanNode appNode) {
        // Compares the sizes instead of subtracting them, so long values cannot overflow. Example:
        // sizes 900 and 100 give -1, which puts the 900-byte node first.
        return size > appNode.size ? -1 : size < appNode.size ? 1 : 0;
    }

    /**
     * Used for an app's cache entry (type 0); path stays null.
     */
    public CleanNode(int id, String packageName, String name, Drawable icon, long size) {
        this.id = id;
        this.type = 0;
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.size = size;
        checked = true;
    }

    /**
     * Used for file entries; packageName and icon stay null.
     */
    public CleanNode(int id, int type, String name, String path, long size) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.path = path;
        this.size = size;
        checked = true;
    }
}
