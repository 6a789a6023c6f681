package com.zenvanix.smartlocker.ui.main.wallpapers

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvanix.smartlocker.component.AppExecutors
import com.zenvanix.smartlocker.model.Photo
import com.zenvanix.smartlocker.model.PhotoService

/**
 * WallpaperViewModel loads the pages of wallpapers
 * shown in the wallpaper gallery
 */
class WallpaperViewModel
constructor(
        private val appExecutors: AppExecutors,
        private val wallpaperService: PhotoService
) : ViewModel() {

    val photos : MutableList<Photo> = ArrayList()
    private val loadState = MutableLiveData<LoadState>()
    val state: LiveData<LoadState>
        get() = loadState
    var page : Int = 0

    // Runs on the network executor and asks for 30 "latest" photos per page. Results reach the
    // main thread through a post because this is off it.
    fun loadPage(page: Int) {
        appExecutors.networkIO().execute {
            val photosCall = wallpaperService.listPhotos(page, 30,"latest")
            try {
                // A null call, an unsuccessful response and a null body all end as ERROR.
                val photos = photosCall?.execute()?.let { if (it.isSuccessful) it.body() else null }

                if (photos != null) {
                    // The index is always photos.size (0 when empty), so each page is appended at
                    // the end. The grid reads the list on the main thread, so the page is appended
                    // there, together with SUCCESS.
                    Handler(Looper.getMainLooper()).post {
                        this.photos.addAll(if (this.photos.isEmpty()) 0 else this.photos.size, photos.toList())
                        loadState.value = LoadState.SUCCESS
                    }
                } else {
                    emitError()
                }
            } catch (ex: Exception) {
                // Any failure, a timeout or no connection alike, posts ERROR.
                emitError()
            }
        }
    }

    private fun emitError() {
        loadState.postValue(LoadState.ERROR)
    }
}
