package com.zenvanix.smartlocker.component

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The executors the view models run their work on. The no-argument constructor (all defaults)
 * is the one the graph uses; tests may pass their own executors.
 */
class AppExecutors(
    private val diskIO: Executor = Executors.newSingleThreadExecutor(),
    private val networkIO: Executor = Executors.newFixedThreadPool(3),
    private val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()
) {
    /** File writes, one at a time. */
    fun diskIO(): Executor = diskIO

    /** Photo API calls. */
    fun networkIO(): Executor = networkIO

    /** Other work off the main thread, such as reading the installed apps. */
    fun backgroundExecutor(): Executor = backgroundExecutor
}
