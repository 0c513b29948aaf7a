/*
 * Keeps one process-wide StateListener in a lazily created single instance. setListener replaces
 * any earlier listener, and getListener returns null until one is set.
 */
package com.dallavan.cleanmaster.listener;

public class ListenerHolder {
    private static ListenerHolder instance;
    private StateListener listener;

    private ListenerHolder() {

    }

    public static ListenerHolder getInstance() {
        if (instance == null) {
            instance = new ListenerHolder();
        }
        return instance;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public StateListener getListener() {
        return listener;
    }
}
