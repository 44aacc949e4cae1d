package com.lantalio.backcallable;

/**
 * Lets an adapter ask the screen that owns it to refresh its list.
 */
public interface Backcallable {

    /**
     * Called back by Fradapter to redraw rows after an item changes.
     */
    void updateGridAdapter();
}
