/*
 * Mutable entry holding an icon, a name, a float score and a size, which sorts with the highest
 * score first.
 */
package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class ScoredItem implements Comparable {

    private Drawable icon;
    private String name;
    private float score;
    private long size;

    public ScoredItem() {

    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }

    public long getSize() {
        return size;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The float widens to double exactly, so the comparisons match a float comparison.
        // Example: 0.8 against 0.5 returns -1, putting 0.8 first. A NaN score makes both tests
        // false and returns 0.
        double anotherScore = ((ScoredItem) o).getScore();
        if (score > anotherScore) {
            return -1;
        } else if (score < anotherScore) {
            return 1;
        } else {
            return 0;
        }
    }

}
