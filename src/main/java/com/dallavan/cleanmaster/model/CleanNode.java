package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Natural order is largest size first.
 */
public class CleanNode implements Comparable<CleanNode> {
    public static final int KIND_FILE = 0;
    public static final int KIND_DIRECTORY = 1;
    public static final int KIND_APP = 2;
    public static final int KIND_CACHE = 3;
    public static final int KIND_OTHER = 4;

    public String label;
    public Drawable icon;
    public String packageName;
    public int kind;
    public String path;
    public long size;
    public boolean visible;
    public int count;
    /**
     * New nodes start selected.
     */
    public boolean selected = true;
    public int depth;
    public List<CleanNode> children = new ArrayList<>();
    public boolean expanded = false;

    public CleanNode() {

    }

    @Override
    public int compareTo(@NonNull CleanNode appNode) {
        return size > appNode.size ? -1 : size < appNode.size ? 1 : 0;
    }

    /**
     * Used for labelled entries; packageName stays null.
     */
    public CleanNode(int kind, String label, String path, Drawable icon, long size) {
        this.kind = kind;
        this.count = 0;
        this.label = label;
        this.path = path;
        this.icon = icon;
        this.size = size;
        visible = true;
    }

    /**
     * Used for package-based entries; label and icon stay null.
     */
    public CleanNode(int kind, int count, String path, String packageName, long size) {
        this.kind = kind;
        this.count = count;
        this.path = path;
        this.packageName = packageName;
        this.size = size;
        visible = true;
    }
}
