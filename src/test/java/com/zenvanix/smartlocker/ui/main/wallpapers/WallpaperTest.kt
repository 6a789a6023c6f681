package com.zenvanix.smartlocker.ui.main.wallpapers

import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ViewIds
import com.zenvanix.smartlocker.component.AppExecutors
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import photoapi.PhotoApiServer

/** Waits (bounded) for work on other threads, running what they post to the main looper. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
}

/** Opens the Wallpapers tab of a set-up app whose photo API is [server]; returns its grid. */
fun openGallery(server: PhotoApiServer): Pair<MainActivity, RecyclerView> {
    System.setProperty("photoapi.baseUrl", server.baseUrl)
    AppPreferences.getInstance().setLockerSetupComplete()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.findViewById<ViewPager>(ViewIds.PAGER).currentItem = 1
    shadowOf(Looper.getMainLooper()).idle()
    return activity to activity.findViewById(R.id.rv_backgrounds)
}

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    private val server = PhotoApiServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty("photoapi.baseUrl")
    }

    @Test
    fun galleryLoadsPagesOfThirtyAndAppendsTheNextOnScroll() {
        val rv = openGallery(server).second
        val adapter = rv.adapter!!
        waitFor { adapter.itemCount > 1 }
        println("count " + adapter.itemCount)
        assertEquals(31, adapter.itemCount)
        val grid = rv.layoutManager as GridLayoutManager
        assertEquals(2, grid.spanCount)
        assertEquals(listOf(1, 2), listOf(29, 30).map { grid.spanSizeLookup.getSpanSize(it) })
        rv.scrollToPosition(30)
        waitFor { adapter.itemCount > 31 }
        assertEquals(46, adapter.itemCount)
    }

    @Test
    fun serverErrorToastsTheLoadError() {
        server.setFailing(true)
        val activity = openGallery(server).first
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.customize_load_error_server), ShadowToast.getTextOfLatestToast())
    }
}
