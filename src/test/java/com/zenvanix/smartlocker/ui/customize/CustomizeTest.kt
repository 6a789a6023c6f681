/*
 * Robolectric tests of CustomizeActivity against a local PhotoApiServer, with native graphics so
 * images really decode. The first test takes the full route from the wallpaper grid. It parcels
 * the tapped photo's intent as Android would, reads the detail rows, and applies the photo, which
 * downloads it, saves it to the background file and sets the background color preference. The
 * second test opens the screen directly with a photo whose image never loads. The third pins the
 * darkness threshold of DisplayUtils.isMostlyDark.
 */
package com.zenvanix.smartlocker.ui.customize

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.model.Photo
import com.zenvanix.smartlocker.ui.main.wallpapers.openGallery
import com.zenvanix.smartlocker.ui.main.wallpapers.waitFor
import com.zenvanix.smartlocker.util.DisplayUtils
import com.zenvanix.smartlocker.util.getBackgroundFile
import kotlinx.android.synthetic.main.activity_customize.photo_view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import photoapi.PhotoApiServer

/** A tapped photo opens the customize screen, whose Apply makes it the lock-screen background. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding and pixels
class CustomizeTest {
    /**
     * Port 0 lets the system pick a free port. After each test the server is stopped and the
     * base-URL property is cleared, so later tests never reach a stopped server.
     */
    private val server = PhotoApiServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty("photoapi.baseUrl")
    }

    /**
     * Idles the main looper first so that posted UI updates, snackbars included, are on screen.
     * Returns null when no view has the id.
     */
    private fun text(activity: Activity, id: Int): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<TextView>(id)?.text?.toString()
    }

    @Test
    fun tappedPhotoShowsItsDetailsAndApplyMakesItTheLockScreenBackground() {
        val (main, grid) = openGallery(server)
        // Waits until the grid has laid out more than one item before tapping the first photo.
        waitFor { grid.childCount > 1 }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_background).performClick()
        // Android hands the started intent over in a Parcel.
        val parcel = Parcel.obtain().apply { shadowOf(main.get()).nextStartedActivity.writeToParcel(this, 0); setDataPosition(0) }
        // Rebuilding the intent from the parcel shows that the photo extra survives the round trip
        // Android puts it through.
        val intent = Intent.CREATOR.createFromParcel(parcel)
        val activity = Robolectric.buildActivity(CustomizeActivity::class.java, intent).setup().get()
        // The details are read only after the photo bitmap has reached the view.
        waitFor { activity.photo_view.drawable is BitmapDrawable }
        assertEquals("Photo by Ana Ribeiro on Unsplash", text(activity, R.id.tv_detail_user))
        assertEquals("2020-05-01", text(activity, R.id.tv_detail_date))
        assertEquals("848 Likes", text(activity, R.id.tv_detail_likes))

        // Ads are on: the rewarded ad fails to load and the photo is applied anyway.
        shadowOf(activity).clickMenuItem(R.id.action_apply)
        // Waits for both results: the server has counted the download, and the background color
        // has left -1, the value a reset stores.
        waitFor { server.getDownloadCount("1mAFIG13MZT") == 1 && AppPreferences.getInstance().currentBackgroundColor != -1 }
        assertEquals(1, server.getDownloadCount("1mAFIG13MZT"))
        // Applying a photo stores color 0, unlike the -1 that a wallpaper reset stores.
        assertEquals(0, AppPreferences.getInstance().currentBackgroundColor)
        val saved = activity.getBackgroundFile().readBytes()
        val shown = (activity.photo_view.drawable as BitmapDrawable).bitmap
        // Only the widths are compared. The saved JPEG must decode to the width of the bitmap on
        // screen, so the saved image has the same size as the one shown.
        assertEquals(shown.width, BitmapFactory.decodeByteArray(saved, 0, saved.size).width)
        assertEquals(activity.getString(R.string.toast_update_background), text(activity, com.google.android.material.R.id.snackbar_text))
    }

    @Test
    fun missingDetailsAreHiddenAndApplyingWhileThePhotoLoadsFails() {
        // An image that never arrives: photo_view keeps showing the loading spinner.
        val photo = Photo(id = "EG8qVx3SaEh", urls = Photo.Urls(regular = server.baseUrl + "images/none.png"))
        val activity = Robolectric.buildActivity(CustomizeActivity::class.java, Intent().putExtra("photo", photo)).setup().get()
        val rows = listOf(R.id.rl_detail_user, R.id.rl_detail_date, R.id.rl_detail_likes)
        // A Photo with no user, date or likes hides all three detail rows.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), rows.map { activity.findViewById<View>(it).visibility })
        // With ads off, the failure comes only from the image that never loaded. No background
        // file is written.
        AppPreferences.getInstance().isShowAds = false
        shadowOf(activity).clickMenuItem(R.id.action_apply)
        assertEquals(activity.getString(R.string.toast_error_background), text(activity, com.google.android.material.R.id.snackbar_text))
        assertFalse(activity.getBackgroundFile().exists())
    }

    @Test
    fun mostlyDarkMeansAtLeast45PercentDarkPixels() {
        // Builds a 10 by 10 bitmap whose first dark pixels are black and the rest white. 44 black
        // pixels out of 100 count as not mostly dark, and 45 do.
        fun bitmap(dark: Int) =
            Bitmap.createBitmap(IntArray(100) { if (it < dark) Color.BLACK else Color.WHITE }, 10, 10, Bitmap.Config.ARGB_8888)
        assertFalse(DisplayUtils.isMostlyDark(bitmap(44)))
        assertTrue(DisplayUtils.isMostlyDark(bitmap(45)))
    }
}
