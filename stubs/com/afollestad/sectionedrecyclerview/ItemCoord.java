/*
 * Stand-in replacement for the afollestad sectioned-recyclerview library (the served 0.5.0 is
 * built on the old support-library RecyclerView, unusable with AndroidX): a row's place as
 * (section, position within the section). Written from this app's callers.
 */
package com.afollestad.sectionedrecyclerview;

public final class ItemCoord {

    private final int section;
    private final int relativePos;

    public ItemCoord(int section, int relativePos) {
        this.section = section;
        this.relativePos = relativePos;
    }

    public int section() {
        return section;
    }

    /** Position within the section; -1 for a header or footer row. */
    public int relativePos() {
        return relativePos;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemCoord)) return false;
        ItemCoord other = (ItemCoord) o;
        return section == other.section && relativePos == other.relativePos;
    }

    @Override
    public int hashCode() {
        return 31 * section + relativePos;
    }

    @Override
    public String toString() {
        return section + ":" + relativePos;
    }
}
