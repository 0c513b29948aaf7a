/*
 * Declares a single callback, with no arguments, that implementers run when some state changes.
 */
package com.dallavan.cleanmaster.listener;

public interface StateListener {
    void onStateChanged();
}
