/*
 * Stand-in replacement for the afollestad sectioned-recyclerview library (the served 0.5.0 is
 * built on the old support-library RecyclerView, unusable with AndroidX): an adapter laying rows
 * out as sections, each a header row (view type -2) then, while expanded, its items (type 0).
 */
package com.afollestad.sectionedrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public abstract class SectionedRecyclerViewAdapter<VH extends SectionedViewHolder>
        extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_ITEM = 0;

    private final Set<Integer> collapsedSections = new HashSet<>();
    private boolean showHeadersForEmptySections;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section, boolean expanded);

    /** Never called (this stand-in shows no footer rows); kept for the app's override. */
    public abstract void onBindFooterViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition,
                                          int absolutePosition);

    /** Whether an empty section still shows its header row (default false). */
    public void shouldShowHeadersForEmptySections(boolean show) {
        showHeadersForEmptySections = show;
        notifyDataSetChanged();
    }

    /** A collapsed section shows only its header row. */
    public void toggleSectionExpanded(int section) {
        if (!collapsedSections.remove(section)) collapsedSections.add(section);
        notifyDataSetChanged();
    }

    // ---- row layout ----

    private boolean headerShown(int section) {
        return showHeadersForEmptySections || getItemCount(section) > 0;
    }

    /** Item rows of a section after its header (none while collapsed). */
    private int bodyRows(int section) {
        if (!headerShown(section) || collapsedSections.contains(section)) return 0;
        return getItemCount(section);
    }

    /** The row at an adapter position: {section, relative position, view type}; -1 for a header. */
    private int[] rowAt(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            if (!headerShown(s)) continue;
            if (position == start) return new int[]{s, -1, VIEW_TYPE_HEADER};
            int relative = position - start - 1;
            int body = bodyRows(s);
            if (relative < body) return new int[]{s, relative, VIEW_TYPE_ITEM};
            start += 1 + body;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            if (headerShown(s)) count += 1 + bodyRows(s);
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        return rowAt(position)[2];
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int[] row = rowAt(position);
        boolean header = row[2] == VIEW_TYPE_HEADER;
        holder.setRow(new ItemCoord(row[0]), header);
        if (header) {
            onBindHeaderViewHolder(holder, row[0], !collapsedSections.contains(row[0]));
        } else {
            onBindViewHolder(holder, row[0], row[1], position);
        }
    }
}
