/*
 * Tells subclasses to fetch the next page when a RecyclerView with a LinearLayoutManager scrolls
 * within five items of its end.
 */
package com.zenvanix.smartlocker.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {
    // The list's footer is always counted: starting at 1, a lone footer (nothing loaded yet) does
    // not ask for a next page while the first one is still on its way.
    private var previousTotal = 1
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = recyclerView.childCount
        val totalItemCount = recyclerView.layoutManager?.itemCount ?: return
        val llm = recyclerView.layoutManager as LinearLayoutManager?
        val firstVisibleItem = llm?.findFirstVisibleItemPosition() ?: return

        // A pending load counts as done only when the item count grows past the last total; for
        // example, a total of 21 after 1 clears loading and records 21.
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }

        // With 21 items and 10 visible, the next page is requested once the first visible position
        // reaches 6, since 21 - 10 <= 6 + 5.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + 5) {
            onLoadMore()

            loading = true
        }
    }

    abstract fun onLoadMore()
}
