/*
 * Named list of unique integer ids kept in insertion order; addId drops an id that is already
 * present.
 */
package com.dallavan.cleanmaster.model;

import java.util.ArrayList;
import java.util.List;

public class IdGroup {
    public final String name;
    public final List<Integer> ids;

    public IdGroup(String name) {
        this.name = name;
        ids = new ArrayList<>();
    }

    public void addId(int id) {
        // The id is boxed and matched by equals in a linear scan, so each add costs time in
        // proportion to the list size.
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }
}
