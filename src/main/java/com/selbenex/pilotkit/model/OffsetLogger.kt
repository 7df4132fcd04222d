package com.selbenex.pilotkit.model

import io.reactivex.rxjava3.core.Scheduler

import java.util.Date

/**
 *
 *  Flight logger interface.
 *
 *  @param scheduler      Default scheduler.
 */
abstract class OffsetLogger(scheduler: Scheduler): ThrottledSubscriber(scheduler) {
    protected var running = false
    lateinit var startTime: Date

    /**
     *
     *  On start call-back.
     */
    abstract fun onStart()

    /**
     *
     *  On stop call-back.
     */
    abstract fun onStop()

    /**
     *
     *  Start the recording session.
     */
    open fun start() {
        start(Date())
    }

    /**
     *
     *  Start the recording session with a given start time.
     *
     *  @param startTime    Start time.
     */
    open fun start(startTime: Date) {
        // Set before onStart so the callback already sees running and startTime.
        running = true
        this.startTime = startTime

        onStart()
    }

    /**
     *
     *  Stop the recording session.
     */
    open fun stop() {
        // Cleared before dispose and onStop; startTime keeps its last value.
        running = false

        dispose()

        onStop()
    }

    open fun isRunning(): Boolean {
        return running
    }

    /**
     *
     *  Time offset since the start of the logging.
     */
    open fun offset(): Float {
        // Seconds since startTime, e.g. 2500 ms elapsed gives 2.5; throws if startTime was never
        // set.
        return (System.currentTimeMillis() - startTime.time) / 1000.0f
    }

    open fun destroy() {
        disposable.clear()
    }
}
