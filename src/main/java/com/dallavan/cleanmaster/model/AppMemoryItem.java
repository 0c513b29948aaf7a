package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A running app and the memory it holds, in bytes; sorts largest memory first.
 */
public class AppMemoryItem implements Comparable {
    private Drawable icon;
    private String title;
    private String summary;
    private boolean checked;
    private long memory;

    /**
     * Fields start empty: null icon and texts, unchecked, memory 0.
     */
    public AppMemoryItem() {
    }


    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Throws ClassCastException for anything that is not an AppMemoryItem.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        long anotherMemory = ((AppMemoryItem) o).getMemory();
        // Compares directly instead of subtracting, so large memory gaps cannot overflow an int
        // result.
        if (memory > anotherMemory) {
            // Larger memory sorts first: 200 MB comes before 50 MB. Equal memory compares as 0.
            return -1;
        } else if (memory < anotherMemory) {
            return 1;
        } else {
            return 0;
        }
    }

    public long getMemory() {
        return memory;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }
}
