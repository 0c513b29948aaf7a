package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Sorts newest first by time.
 */
public class RecentItem implements Comparable {
    private Drawable icon;
    private String title;
    private String summary;
    private boolean checked;
    private long time;

    public RecentItem() {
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
     * Throws ClassCastException for anything that is not a RecentItem.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        long anotherTime = ((RecentItem) o).getTime();
        // Compares directly instead of subtracting, so large time gaps cannot overflow an int
        // result.
        if (time > anotherTime) {
            return -1;
        } else if (time < anotherTime) {
            return 1;
        } else {
            return 0;
        }
    }

    public long getTime() {
        return time;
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

    public void setTime(long time) {
        this.time = time;
    }
}
