/*
 * Gives every item the same inset of half the spacing on all four sides, so two neighbours end up
 * spacing apart and the list's outer edges get half of it.
 */
package com.zenvanix.smartlocker.ui.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts half of spacing on each side of every item, so neighbouring items are spacing apart.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This is integer division: a spacing of 5 gives 2 on each side and 4 between items.
        val half = spacing / 2
        outRect.set(half, half, half, half)
    }
}
