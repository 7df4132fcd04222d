/*
 * Holds the app's shared schedulers and dispatchers, grouped as main, default, GIS, logger, IO and
 * video. The members of each group share one backing pool or thread. Most are lazy, so their
 * threads start only on first read, but the GIS executor is built with the object.
 * onApplicationInstantiation points RxJava's computation and IO schedulers at the coroutine pools.
 */
package com.selbenex.pilotkit.concurrent

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.rx3.asCoroutineDispatcher
import kotlinx.coroutines.rx3.asScheduler

object Threads {
    /**
     * Started on the first use of videoHandler or videoScheduler, and both post to this looper, so
     * video work runs in order on one thread.
     */
    private val videoLooper: Looper by lazy {
        HandlerThread("DsVideo").apply { start() }.looper
    }
    //region main
    val mainScheduler: Scheduler by lazy { AndroidSchedulers.mainThread() }
    //endregion

    //region default
    val defaultDispatcher: CoroutineDispatcher by lazy { Dispatchers.Default }
    val defaultExecutor: Executor by lazy { defaultDispatcher.asExecutor() }
    val defaultScheduler: Scheduler by lazy { defaultDispatcher.asScheduler() }
    //endregion

    //region gis
    private val gisQueue: LinkedBlockingQueue<Runnable> = LinkedBlockingQueue()
    /**
     * One core thread, one maximum thread and an unbounded queue, so GIS tasks run one at a time
     * in submission order and are never rejected for lack of room.
     */
    private val gisExecutor: ThreadPoolExecutor =
        ThreadPoolExecutor(1, 1, Long.MAX_VALUE, TimeUnit.MILLISECONDS, gisQueue, GisThreadFactory)
    val gisDispatcher: ExecutorCoroutineDispatcher by lazy { gisExecutor.asCoroutineDispatcher() }
    val gisScheduler: Scheduler by lazy { Schedulers.from(gisExecutor) }
    //endregion

    //region logger
    val loggerDispatcher: CoroutineDispatcher by lazy { loggerScheduler.asCoroutineDispatcher() }
    /**
     * A single-thread pool that serializes log work, and loggerDispatcher wraps this same
     * scheduler.
     */
    val loggerScheduler: Scheduler by lazy {
        Schedulers.from(ScheduledThreadPoolExecutor(1, LoggerThreadFactory))
    }
    //endregion

    //region io
    val ioScheduler: Scheduler by lazy { ioDispatcher.asScheduler() }
    val ioDispatcher: CoroutineDispatcher by lazy { Dispatchers.IO }
    //endregion

    //region video
    val videoHandler: Handler by lazy { Handler(videoLooper) }
    val videoScheduler: Scheduler by lazy { AndroidSchedulers.from(videoLooper) }
    //endregion

    fun onApplicationInstantiation() {
        // Takes effect only if set before Dispatchers.Default is first used, because the coroutine
        // scheduler reads these properties when it starts.
        System.setProperty("kotlinx.coroutines.scheduler.keep.alive.sec", "1")
        System.setProperty("kotlinx.coroutines.scheduler.default.name", "CoroutinesDefault")

        // RxJava applies these handlers when its Schedulers class initializes, so this must run
        // first for computation() and io() to use the coroutine pools.
        RxJavaPlugins.setInitComputationSchedulerHandler { defaultScheduler }
        RxJavaPlugins.setInitIoSchedulerHandler { ioScheduler }
    }
}
