package com.zenvanix.smartlocker.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The loading spinner in the wallpaper list's footer. The adapter only switches it on and off,
 * enabled and refreshing together.
 */
class RefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs)
