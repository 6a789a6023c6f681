/*
 * Shows the view model's wallpapers in a grid with 2 columns in portrait and 3 otherwise. The
 * footer spans a whole row. The adapter shares the view model's photo list. Pages load when the
 * view is created with an empty list, and again each time the endless-scroll listener fires. Each
 * SUCCESS from the view model's state refreshes the whole grid, and any other state shows a toast.
 */
package com.zenvanix.smartlocker.ui.main.wallpapers

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ui.BaseFragment
import com.zenvanix.smartlocker.ui.widgets.SpacingItemDecoration
import com.zenvanix.smartlocker.util.EndlessScrollListener
import kotlinx.android.synthetic.main.fragment_background_list.*

/**
 * WallpaperFragment shows the loaded wallpapers in a paged grid.
 */
class WallpaperFragment : BaseFragment() {

    // Scoping the view model to the fragment keeps photos and page across view recreation.
    private val viewModel : WallpaperViewModel by viewModels { viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        return inflater.inflate(R.layout.fragment_background_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        // Bound to the view's lifecycle, so the observer stops in onDestroyView. A new view's
        // observer receives the last state again, so a recreated view refreshes on SUCCESS or
        // repeats the toast on ERROR.
        viewModel.state.observe(viewLifecycleOwner, stateObserver)
        // Requests the page held by the view model, which starts at 0. A recreated view keeps the
        // view model's photos and asks for no page again.
        if (viewModel.photos.isEmpty()) viewModel.loadPage(viewModel.page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        val spanCount = if (Configuration.ORIENTATION_PORTRAIT == resources.configuration.orientation) 2 else 3

        val layoutManager = GridLayoutManager(context, spanCount).apply {
            // The footer spans the whole row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With 2 columns and 10 photos, positions 0 to 9 take 1 span and the footer at
                    // 10 takes both.
                    return if (position >= viewModel.photos.size) spanCount else 1
                }
            }
        }

        rv_backgrounds.layoutManager = layoutManager

        rv_backgrounds.addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.recycler_item_spacing)))
        rv_backgrounds.setHasFixedSize(true)

        // Change animations are off so that cells changed by a notify are not cross-faded.
        val itemAnimator = rv_backgrounds.itemAnimator as SimpleItemAnimator?
        itemAnimator?.supportsChangeAnimations = false

        rv_backgrounds.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                // The page is raised before loading, so after the initial page 0 the first scroll
                // asks for page 1.
                viewModel.page = viewModel.page + 1
                viewModel.loadPage(viewModel.page)
            }
        })

        rv_backgrounds.adapter = WallpaperAdapter(viewModel.photos, context)
    }

    private val stateObserver = Observer<LoadState> {
        when (it) {
            LoadState.SUCCESS -> {
                // notifyDataSetChanged rebinds every cell, including the footer, which restarts
                // its spinner.
                rv_backgrounds?.adapter?.notifyDataSetChanged()
            }
            else -> {
                // getString needs the fragment to be attached, hence the isAdded check.
                if (isAdded)
                    Toast.makeText(context, getString(R.string.customize_load_error_server), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
