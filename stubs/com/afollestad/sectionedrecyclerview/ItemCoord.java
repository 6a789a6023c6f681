/*
 * Stand-in replacement for the afollestad sectioned-recyclerview library (the served 0.5.0 is
 * built on the old support-library RecyclerView, unusable with AndroidX): a row's section.
 * Written from this app's callers.
 */
package com.afollestad.sectionedrecyclerview;

public final class ItemCoord {

    private final int section;

    public ItemCoord(int section) {
        this.section = section;
    }

    public int section() {
        return section;
    }
}
