package com.dallavan.cleanmaster.model;

/**
 * Plain name and score pair with no ordering.
 */
public class NamedScore {
    public String name;
    public float score;
}
