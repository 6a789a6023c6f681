package com.zenvanix.smartlocker.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The loading spinner in the wallpaper list's footer. The adapter only switches it on and off,
 * enabled and refreshing together.
 */
class RefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // SwipeRefreshLayout measures and lays out its spinner only beside a content child; a
        // footer declared without one gets an empty view.
        if (childCount == 1) {
            addView(View(context))
        }
    }
}
