/*
 * Keeps recent log entries of every level in one in-memory relay that replays them to each new
 * subscriber. The four level methods all go through addValue, which drops empty calls, appends any
 * stack trace and pushes a (level, tag, text) triple under a lock. Readers subscribe through
 * values, and exceptionHandler sends coroutine failures to the error level.
 */
package com.selbenex.pilotkit.model.log

import com.selbenex.pilotkit.concurrent.Threads
import com.jakewharton.rxrelay3.ReplayRelay
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.concurrent.TimeUnit

object DsLog : Log {
    // Replays entries from the last 30 seconds, at most 1000 of them
    private val relay: ReplayRelay<Triple<LogLevel, String?, String>> = ReplayRelay.createWithTimeAndSize(
        30L,
        TimeUnit.SECONDS,
        Threads.defaultScheduler,
        1_000
    )

    /**
     * Typed as Observable, so callers subscribe here and write only through the level methods.
     */
    val values: Observable<Triple<LogLevel, String?, String>>
        get() = relay

    val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        e("Error occurred: $exception", exception)
    }

    override fun d(message: String, throwable: Throwable?, tag: String?) {
        addValue(LogLevel.Debug, message, throwable, tag)
    }

    override fun e(message: String, throwable: Throwable?, tag: String?) {
        addValue(LogLevel.Error, message, throwable, tag)
    }

    override fun i(message: String, throwable: Throwable?, tag: String?) {
        addValue(LogLevel.Info, message, throwable, tag)
    }

    override fun w(message: String, throwable: Throwable?, tag: String?) {
        addValue(LogLevel.Warn, message, throwable, tag)
    }

    private fun addValue(
        level: LogLevel,
        message: String,
        throwable: Throwable?,
        tag: String?
    ) {
        // A blank message with a throwable still logs the trace.
        if (message.isBlank() && throwable == null) return

        val stackTrace = throwable?.stackTraceToString()
        // With no throwable, trimEnd drops the added newline, so e("x") stores just "x".
        val logValue = (message + "\n" + (stackTrace ?: "")).trimEnd()
        // Serializes accept calls that arrive from different threads.
        synchronized(relay) {
            relay.accept(Triple(level, tag, logValue))
        }
    }
}
