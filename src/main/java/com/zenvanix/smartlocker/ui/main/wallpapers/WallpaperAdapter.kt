/*
 * Feeds a wallpaper grid one cell per photo, plus one trailing footer cell that shows a loading
 * spinner. The adapter holds the photo list it is given by reference, so whoever adds photos to
 * that list must then notify the adapter. getItemViewType marks the cell at index photos.size as
 * the footer, onCreateViewHolder inflates the matching layout, and onBindViewHolder either binds a
 * photo or starts the spinner. onViewRecycled stops the spinner again. Tapping a thumbnail opens
 * CustomizeActivity with that photo.
 */
package com.zenvanix.smartlocker.ui.main.wallpapers

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.model.Photo
import com.zenvanix.smartlocker.ui.customize.CustomizeActivity
import com.zenvanix.smartlocker.ui.widgets.RefreshLayout

/**
 * photos is read live on every call, never copied, so appends made elsewhere appear after a
 * notify.
 */
class WallpaperAdapter constructor(private val photos: List<Photo>, private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        return if (isFooterPosition(position)) {
            footerType
        } else {
            itemType
        }
    }

    /**
     * With 5 photos, positions 0 to 4 are photo cells and position 5 is the footer.
     */
    private fun isFooterPosition(position: Int): Boolean {
        return position == photos.size
    }

    /**
     * The extra cell is the footer, so an empty list still shows one cell: the spinner.
     */
    override fun getItemCount(): Int {
        return photos.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WallpaperViewHolder) {
            try {
                val item = photos[position]
                holder.bind(item)
            } catch (ex: ArrayIndexOutOfBoundsException) {
                FirebaseCrashlytics.getInstance().recordException(ex)
            }

        } else if (holder is FooterViewHolder) {
            // The spinner restarts each time the footer is bound, which happens when it scrolls
            // back into view or after a full data refresh.
            holder.showLoading()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            itemType -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.wallpaper_item, parent, false)

                WallpaperViewHolder(itemView)
            }
            footerType -> {
                val footerView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.wallpaper_footer, parent, false)

                FooterViewHolder(footerView)
            }
            else -> throw IllegalArgumentException("No view type found")
        }
    }

    /**
     * Stops the footer's animation when it leaves the screen; the next bind starts it again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FooterViewHolder) {
            holder.hideLoading()
        }
    }

    inner class WallpaperViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView: AppCompatImageView = itemView.findViewById(R.id.iv_background)
        /**
         * One placeholder drawable per holder, reused across binds.
         */
        private val cornerDrawable: GradientDrawable

        init {
            cornerDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
            }
        }

        fun bind(item: Photo?) {
            if (item == null) return

            // A photo without a color leaves the drawable with the color from this holder's
            // previous bind.
            if (!item.color.isNullOrEmpty()) {
                cornerDrawable.setColor(Color.parseColor(item.color))
            }

            // Only photos with a thumbnail URL get an image load and a click listener.
            item.urls?.thumb?.let {
                Glide.with(itemView)
                        .load(it)
                        .apply(RequestOptions()
                                .placeholder(cornerDrawable))
                        .into(imageView)

                imageView.setOnClickListener {
                    val intent = Intent(context, CustomizeActivity::class.java)
                    // Passing the photo as an extra requires Photo to be Parcelable or
                    // Serializable; with a null context no activity is started.
                    intent.putExtra("photo", item)
                    context?.startActivity(intent)
                }
            }
        }
    }

    inner class FooterViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val refreshLayout = itemView.findViewById<RefreshLayout>(R.id.rl_loading)

        fun showLoading() {
            refreshLayout.isEnabled = true
            refreshLayout.isRefreshing = true
        }

        fun hideLoading() {
            refreshLayout.isEnabled = false
            refreshLayout.isRefreshing = false
        }
    }

    companion object {
        /**
         * The two values only need to differ from each other.
         */
        private const val itemType = 2
        private const val footerType = 1
    }
}
