package com.dallavan.cleanmaster.model;

/**
 * A size split into its unit and the value in that unit.
 */
public class SizeInfo {
    /**
     * value is expressed in unit. Both are public fields, set by the caller.
     */
    public String unit;
    public float value;
}
