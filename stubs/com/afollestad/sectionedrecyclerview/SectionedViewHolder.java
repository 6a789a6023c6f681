/*
 * Stand-in replacement for the afollestad sectioned-recyclerview library (the served 0.5.0 is
 * built on the old support-library RecyclerView, unusable with AndroidX): a view holder that
 * knows which section row it was last bound to. Written from this app's callers.
 */
package com.afollestad.sectionedrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SectionedViewHolder extends RecyclerView.ViewHolder {

    private ItemCoord coord = new ItemCoord(-1);
    private boolean header;

    public SectionedViewHolder(View itemView) {
        super(itemView);
    }

    /** Section of the row this holder was last bound to. */
    public ItemCoord getRelativePosition() {
        return coord;
    }

    public boolean isHeader() {
        return header;
    }

    /** Set by the adapter on every bind. */
    void setRow(ItemCoord coord, boolean header) {
        this.coord = coord;
        this.header = header;
    }
}
