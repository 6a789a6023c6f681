package com.zenvanix.smartlocker.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.t() {
    private var previousTotal = 0
    private var loading = true

    override fun b(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.b(recyclerView, dx, dy)
        val visibleItemCount = recyclerView.childCount
        val totalItemCount = recyclerView.layoutManager?.Y() ?: return
        val llm = recyclerView.layoutManager as LinearLayoutManager?
        val firstVisibleItem = llm?.Z1() ?: return

        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }

        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + 5) {
            onLoadMore()

            loading = true
        }
    }

    abstract fun onLoadMore()
}
