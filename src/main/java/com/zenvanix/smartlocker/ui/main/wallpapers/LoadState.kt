/*
 * Two outcomes of one page load, which the view model reports to the grid.
 */
package com.zenvanix.smartlocker.ui.main.wallpapers

enum class LoadState {
    SUCCESS, ERROR
}
