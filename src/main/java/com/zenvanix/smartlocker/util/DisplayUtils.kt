package com.zenvanix.smartlocker.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.opengl.EGL14
import android.opengl.GLES20
import android.view.WindowManager
import kotlin.math.min
import kotlin.math.pow

/**
 * Utility class for display-related queries, with special handling for measuring GL texture size
 * capabilities.
 */
object DisplayUtils {
    /**
     * 0 means not yet computed. A computed 0 is never served from the cache, so it is recomputed
     * on the next call.
     */
    private var cachedMaxTextureSize: Int = 0

    /**
     * Returns the maximum bitmap size (in pixels): the screen diagonal, limited by the canvas
     * maximum bitmap size and the OpenGL maximum texture size. The result is cached.
     *
     * @param context context used to query the window manager
     * @return maximum size
     */
    @JvmStatic
    fun getMaxBitmapSize(context: Context): Int {
        val sizeCache = cachedMaxTextureSize
        if (sizeCache > 0) {
            return sizeCache
        }

        // Calculates max->screen size
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val size = Point()
        val display = wm.defaultDisplay
        display.getSize(size)
        val x = size.x
        val y = size.y
        // Screen diagonal in pixels. For example, 1080x1920 gives sqrt(1080² + 1920²) ≈ 2202.
        var maxScreenSize = Math.sqrt(x.toDouble().pow(2.0) + y.toDouble().pow(2.0)).toInt()

        // Limit to the largest bitmap a canvas can draw
        val canvas = Canvas()
        val maxCanvasSize = min(canvas.maximumBitmapWidth, canvas.maximumBitmapHeight)

        // A non-positive canvas limit is ignored rather than clamping the result to zero.
        if (maxCanvasSize > 0) {
            maxScreenSize = min(maxScreenSize, maxCanvasSize)
        }

        // Use max open gl if available
        val maxGlSize = glMaxTextureSize()
        // 0 means no usable GL config was found, and the GL limit is then skipped.
        if (maxGlSize > 0) {
            maxScreenSize = min(maxScreenSize, maxGlSize)
        }
        cachedMaxTextureSize = maxScreenSize
        return maxScreenSize
    }

    /**
     * Queries the maximum OpenGL texture size using a temporary pbuffer context. No error checking.
     */
    private fun getGlMaxTextureSize(): Int {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)

        EGL14.eglInitialize(display, version, 0, version, 1)

        val configAttribs = intArrayOf(
            EGL14.EGL_COLOR_BUFFER_TYPE,
            EGL14.EGL_RGB_BUFFER,
            EGL14.EGL_LEVEL,
            0,
            EGL14.EGL_RENDERABLE_TYPE,
            EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE,
            EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )

        val eglConfigArray = arrayOfNulls<android.opengl.EGLConfig>(1)
        val numConfigsBuffer = IntArray(1)

        EGL14.eglChooseConfig(
            display,
            configAttribs,
            0,
            eglConfigArray,
            0,
            1,
            numConfigsBuffer,
            0
        )

        // No matching config, so 0 is reported and the caller skips the GL limit.
        if (numConfigsBuffer[0] == 0) {
            EGL14.eglTerminate(display)
            return 0
        }

        val eglConfig = eglConfigArray[0]
        val surf = EGL14.eglCreatePbufferSurface(
            display,
            eglConfig,
            intArrayOf(EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE),
            0
        )
        val ctx = EGL14.eglCreateContext(
            display,
            eglConfig, EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE),
            0
        )
        EGL14.eglMakeCurrent(display, surf, surf, ctx)

        val maxSize = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0)

        EGL14.eglMakeCurrent(
            display, EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT
        )
        EGL14.eglDestroySurface(display, surf)
        EGL14.eglDestroyContext(display, ctx)
        EGL14.eglTerminate(display)
        return maxSize[0]
    }

    private fun glMaxTextureSize(): Int {
        return getGlMaxTextureSize()
    }

    fun isMostlyDark(bitmap: Bitmap): Boolean {
        // Mostly dark means at least 45% of pixels are dark. For example, a 100x100 bitmap needs
        // 4500 dark pixels.
        val threshold = bitmap.width * bitmap.height * 0.45f

        var darkPixelsCount = 0

        // Copies all pixels at once, one Int per pixel.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        for (i: Int in pixels.indices) {
            val red = Color.red(pixels[i])
            val blue = Color.blue(pixels[i])
            val green = Color.green(pixels[i])

            // Weighted brightness from 0 to 255; below 150 counts as dark. Alpha is not
            // considered.
            val avg = (red.toDouble() * 0.299) + (green.toDouble() * 0.587) + (blue.toDouble() * 0.114)

            if (avg < 150) {
                darkPixelsCount++
            }
        }
        return (darkPixelsCount >= threshold)
    }
}
