/*
 * Stand-in replacement for the afollestad sectioned-recyclerview library (the served 0.5.0 is
 * built on the old support-library RecyclerView, unusable with AndroidX): a RecyclerView adapter
 * that lays its rows out as sections, each a header row (view type -2) followed by its item rows
 * (view type 0) while expanded, and optionally a footer row (view type -3). Own code written from
 * this app's callers, members they call only. Subclasses create their holders themselves
 * (RecyclerView's onCreateViewHolder).
 */
package com.afollestad.sectionedrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.HashSet;
import java.util.Set;

public abstract class SectionedRecyclerViewAdapter<VH extends SectionedViewHolder>
        extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_FOOTER = -3;
    public static final int VIEW_TYPE_ITEM = 0;

    private final Set<Integer> collapsedSections = new HashSet<>();
    private boolean showHeadersForEmptySections;
    private boolean showFooters;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section, boolean expanded);

    public abstract void onBindFooterViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition,
                                          int absolutePosition);

    /** Whether an empty section still shows its header row (default false). */
    public void shouldShowHeadersForEmptySections(boolean show) {
        showHeadersForEmptySections = show;
        notifyDataSetChanged();
    }

    /** Whether each shown, expanded section ends with a footer row (default false). */
    public void shouldShowFooters(boolean show) {
        showFooters = show;
        notifyDataSetChanged();
    }

    public boolean isSectionExpanded(int section) {
        return !collapsedSections.contains(section);
    }

    public void expandSection(int section) {
        collapsedSections.remove(section);
        notifyDataSetChanged();
    }

    /** A collapsed section shows only its header row. */
    public void collapseSection(int section) {
        collapsedSections.add(section);
        notifyDataSetChanged();
    }

    public void toggleSectionExpanded(int section) {
        if (isSectionExpanded(section)) collapseSection(section);
        else expandSection(section);
    }

    // ---- row layout ----

    private boolean headerShown(int section) {
        return showHeadersForEmptySections || getItemCount(section) > 0;
    }

    /** Rows of a section after its header: items (when expanded) and the footer. */
    private int bodyRows(int section) {
        if (!headerShown(section) || !isSectionExpanded(section)) return 0;
        return getItemCount(section) + (showFooters ? 1 : 0);
    }

    /**
     * The row at an adapter position: {section, relative position, view type}; relative position
     * is -1 for a header or footer.
     */
    private int[] rowAt(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            if (!headerShown(s)) continue;
            if (position == start) return new int[]{s, -1, VIEW_TYPE_HEADER};
            int relative = position - start - 1;
            int body = bodyRows(s);
            if (relative < body) {
                if (relative < getItemCount(s)) return new int[]{s, relative, VIEW_TYPE_ITEM};
                return new int[]{s, -1, VIEW_TYPE_FOOTER};
            }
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
        holder.setRow(new ItemCoord(row[0], row[1]), row[2]);
        if (row[2] == VIEW_TYPE_HEADER) {
            onBindHeaderViewHolder(holder, row[0], isSectionExpanded(row[0]));
        } else if (row[2] == VIEW_TYPE_FOOTER) {
            onBindFooterViewHolder(holder, row[0]);
        } else {
            onBindViewHolder(holder, row[0], row[1], position);
        }
    }

    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }
}
