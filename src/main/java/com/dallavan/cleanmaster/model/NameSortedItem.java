/*
 * Mutable list entry holding an icon, a name and a checked flag, which sorts by name in ascending
 * order.
 */
package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class NameSortedItem implements Comparable {

    private Drawable icon;
    private String name;
    private boolean checked;

    public NameSortedItem() {

    }


    public Drawable getIcon() {
        return icon;
    }


    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        String anotherName = ((NameSortedItem) o).name;
        // Uses String.compareTo, which is case-sensitive, so "Zoo" sorts before "apple". A null
        // name throws NullPointerException, and a non-NameSortedItem argument throws
        // ClassCastException.
        return name.compareTo(anotherName);
    }

}
