/*
 * Runs the two side effects of applying a wallpaper on background executors: the download report
 * to PhotoService goes to the network executor, and writing the bitmap to the background file goes
 * to the disk executor.
 */
package com.zenvanix.smartlocker.ui.customize

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.ViewModel
import com.zenvanix.smartlocker.component.AppExecutors
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.model.PhotoService
import com.zenvanix.smartlocker.util.DisplayUtils
import com.zenvanix.smartlocker.util.getBackgroundFile
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.FileOutputStream

class CustomizeViewModel(
    private val appExecutors: AppExecutors,
    private val wallpaperService: PhotoService
) : ViewModel()  {

    fun reportDownload(id: String?) {
        // The call runs synchronously on this executor thread, and any exception is swallowed.
        appExecutors.networkIO().execute {
            try {
                val call: Call<ResponseBody>? = wallpaperService.downloadPhoto(id)
                val response = call?.execute()
                Log.d("CustomizeViewModel", response?.toString())
            } catch (e: Exception) {
            }
        }
    }

    fun saveBitmap(context: Context, bitmap: Bitmap) {
        appExecutors.diskIO().execute {
            FileOutputStream(context.getBackgroundFile()).use {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }

            // Records 0 for a mostly dark bitmap and 1 otherwise, only after the file has been
            // written.
            AppPreferences.getInstance().currentBackgroundColor = if (DisplayUtils.isMostlyDark(bitmap)) 0 else 1
        }
    }
}
