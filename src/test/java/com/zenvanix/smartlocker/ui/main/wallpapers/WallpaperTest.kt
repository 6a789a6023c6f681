/*
 * Tests the wallpaper grid both end to end and at the view model. openGallery points the app at a
 * local PhotoApiServer through the photoapi.baseUrl system property, marks setup complete and
 * moves MainActivity's pager to page 1. waitFor then idles the main looper until work done on
 * other threads has posted its results. The view-model tests build WallpaperViewModel directly,
 * with an AppExecutors whose networkIO runs work inline or on a joined thread, so they can check
 * when results reach the main thread.
 */
package com.zenvanix.smartlocker.ui.main.wallpapers

import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ViewIds
import com.zenvanix.smartlocker.component.AppExecutors
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.di.NetworkModule
import com.zenvanix.smartlocker.ui.main.MainActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import photoapi.PhotoApiServer
import java.io.IOException
import java.util.concurrent.Executor

/** Waits (bounded) for work on other threads, running what they post to the main looper. */
fun waitFor(millis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        // Each round of idling runs what background work has posted to the main looper, which is
        // how results reach the adapter. On timeout the loop just returns, and the caller's next
        // assertion reports the failure.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The short sleep gives the network threads time to work between rounds.
        Thread.sleep(20)
    }
}

/** Opens the Wallpapers tab of a set-up app whose photo API is [server]; returns its grid. */
fun openGallery(server: PhotoApiServer): Pair<ActivityController<MainActivity>, RecyclerView> {
    // Set before the activity is built and cleared again in stop, so no later test inherits this
    // server's address.
    System.setProperty("photoapi.baseUrl", server.baseUrl)
    AppPreferences.getInstance().setLockerSetupComplete()
    // setup() takes the activity through create, start and resume in one call, so the setup flag
    // must already be stored.
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    controller.get().findViewById<ViewPager>(ViewIds.PAGER).currentItem = 1
    // Runs the work posted by the page switch before the grid is looked up.
    shadowOf(Looper.getMainLooper()).idle()
    return controller to controller.get().findViewById(R.id.rv_backgrounds)
}

/** The Wallpapers tab pages photos from the photo API stand-in into its grid. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server, which stop
     * shuts down.
     */
    private val server = PhotoApiServer.start(0)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("photoapi.baseUrl")
    }

    @Test
    fun galleryLoadsPagesOfThirtyAndAppendsTheNextOnScroll() {
        val rv = openGallery(server).second
        val adapter = rv.adapter!!
        // Photos arrive asynchronously; more than one child means the first page has reached the
        // grid.
        waitFor { rv.childCount > 1 }
        // A page of 30 gives 31 rows: positions 0 to 29 are photos and position 30 is one extra
        // row.
        assertEquals(31, adapter.itemCount)
        val grid = rv.layoutManager as GridLayoutManager
        assertEquals(2, grid.spanCount)
        // In the two-column grid, photo 29 takes one column while the extra row at 30 spans both.
        assertEquals(listOf(1, 2), listOf(29, 30).map { grid.spanSizeLookup.getSpanSize(it) })
        // Scrolling far past the end should start loading the next page, and waitFor returns as
        // soon as the count grows.
        rv.scrollBy(0, 20_000)
        waitFor { adapter.itemCount > 31 }
        assertEquals(46, adapter.itemCount)
    }

    /** An unsuccessful response (500) ends as ERROR, which the tab toasts. */
    @Test
    fun serverErrorToastsTheLoadError() {
        // Set to fail before the gallery opens, so even the first page request gets the error.
        server.setFailing(true)
        val activity = openGallery(server).first.get()
        val message = activity.getString(R.string.customize_load_error_server)
        waitFor { ShadowToast.showedToast(message) }
        assertTrue(ShadowToast.showedToast(message))
    }

    /** No connection, not only a timeout, ends as ERROR. */
    @Test
    fun connectionFailurePostsError() {
        val client = OkHttpClient.Builder().addInterceptor { throw IOException("connection reset") }.build()
        // The interceptor makes every call throw before any network use, and the inline executor
        // runs loadPage's work on the test thread. Idling then delivers whatever was posted to the
        // main looper.
        val viewModel = WallpaperViewModel(AppExecutors(networkIO = Executor { it.run() }), NetworkModule().provideApiService(client, app))
        viewModel.loadPage(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoadState.ERROR, viewModel.state.value)
    }

    /** The page reaches the list the grid reads on the main thread, not from the network thread. */
    @Test
    fun pageIsAppendedOnTheMainThread() {
        System.setProperty("photoapi.baseUrl", server.baseUrl)
        val module = NetworkModule()
        val service = module.provideApiService(module.provideOkHttpClient(module.provideCache(app)), app)
        // The network work runs on its own thread, but join makes loadPage return only after that
        // thread ends. Any result posted to the main looper is therefore still queued: photos
        // stays at 0 until idle runs it, and then holds the 30 photos of page 0.
        val viewModel = WallpaperViewModel(AppExecutors(networkIO = Executor { Thread(it).apply { start(); join() } }), service)
        viewModel.loadPage(0)
        assertEquals(0, viewModel.photos.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(30, viewModel.photos.size)
    }

    /** A rotated screen keeps its photos and asks for the first page no second time. */
    @Test
    fun rotationKeepsThePhotosWithoutLoadingThemAgain() {
        val controller = openGallery(server).first
        // A function, not a value: recreate builds a new activity with new views, so the grid must
        // be looked up again each time.
        fun grid() = controller.get().findViewById<RecyclerView>(R.id.rv_backgrounds)
        waitFor { grid().childCount > 1 }
        RuntimeEnvironment.setQualifiers("+land")
        controller.recreate()
        // Waits at most one second for growth that should not happen; the count must still be the
        // 31 rows held before the rotation.
        waitFor(1_000) { grid().adapter!!.itemCount > 31 }
        assertEquals(31, grid().adapter!!.itemCount)
    }
}
