package com.selbenex.pilotcore.service.anr

import android.os.Debug
import android.os.Handler
import android.os.Looper
import com.selbenex.pilotkit.model.log.DsLog
import java.util.concurrent.atomic.AtomicLong

/**
 * Watchdog that detects ANRs (Application Not Responding).
 */
class AnrWatchDog @JvmOverloads constructor(val timeoutInterval: Int = DEFAULT_ANR_TIMEOUT) :
    Thread() {
    /**
     * Holds the last reported freeze until the main thread responds, so recovery can report its
     * full duration.
     */
    private var lastError: DsAnrError? = null
    private var _anrListener: AnrListener = DEFAULT_ANR_LISTENER
    private var _recoveryListener: RecoveryListener = DEFAULT_RECOVERY_LISTENER
    private var _anrInterceptor: AnrInterceptor = DEFAULT_ANR_INTERCEPTOR
    private var _interruptionListener: InterruptionListener = DEFAULT_INTERRUPTION_LISTENER
    private val _uiHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A null prefix reports only the main thread, and an empty prefix reports all threads.
     */
    private var _namePrefix: String? = ""
    private var _logThreadsWithoutStackTrace = false
    private var _ignoreDebugger = false

    /**
     * The watchdog thread adds to this and the main-thread ticker resets it. It is atomic so that
     * a reset between the watchdog's read and write is not lost.
     */
    private val _tick = AtomicLong()

    @Volatile
    private var _reported = false

    fun setAnrListener(listener: AnrListener?): AnrWatchDog {
        _anrListener = listener ?: DEFAULT_ANR_LISTENER
        return this
    }

    fun setAnrRecoveryListener(listener: RecoveryListener?): AnrWatchDog {
        _recoveryListener = listener ?: DEFAULT_RECOVERY_LISTENER
        return this
    }

    fun setAnrInterceptor(interceptor: AnrInterceptor?): AnrWatchDog {
        _anrInterceptor = interceptor ?: DEFAULT_ANR_INTERCEPTOR
        return this
    }

    fun setInterruptionListener(listener: InterruptionListener?): AnrWatchDog {
        _interruptionListener = listener ?: DEFAULT_INTERRUPTION_LISTENER
        return this
    }

    /**
     * Sets a filter which selects which thread should be reported.
     *
     * @param prefix any non-blank string identifies the thread as worth reporting by a prefix.
     * @return the watchdog
     */
    fun setReportThreadNamePrefix(prefix: String?): AnrWatchDog {
        _namePrefix = prefix ?: ""
        return this
    }

    /**
     * Sets the watchdog to only report the main thread.
     *
     * @return the watchdog
     */
    fun setReportMainThreadOnly(): AnrWatchDog {
        _namePrefix = null
        return this
    }

    /**
     * Sets the watchdog to report all threads.
     *
     * @return the watchdog
     */
    fun setReportAllThreads(): AnrWatchDog {
        _namePrefix = ""
        return this
    }

    /**
     * Sets whether to log threads that do not have a stack trace.
     *
     * @param logThreadsWithoutStackTrace when true, we report threads that don't have a stack trace
     * @return the watchdog
     */
    fun setLogThreadsWithoutStackTrace(logThreadsWithoutStackTrace: Boolean): AnrWatchDog {
        _logThreadsWithoutStackTrace = logThreadsWithoutStackTrace
        return this
    }

    /**
     * Sets whether ANRs are still reported when a debugger is attached.
     *
     * @param ignoreDebugger when true, ANRs are reported even with the debugger attached.
     * @return the watchdog
     */
    fun setIgnoreDebugger(ignoreDebugger: Boolean): AnrWatchDog {
        _ignoreDebugger = ignoreDebugger
        return this
    }

    override fun run() {
        name = "|ANR-WatchDog|"
        var localIgnoreInterval = timeoutInterval.toLong()
        while (!isInterrupted) {
            // A ticker is posted only after the previous one has run. While the main thread stays
            // blocked, _tick grows by one interval per loop and ends up as the blocked time. With
            // 5000 ms and two unanswered sleeps it reaches 10000.
            val needPost = _tick.getAndAdd(localIgnoreInterval) == 0L
            // This snapshot is taken before sleeping because the ticker resets _tick to 0.
            // Recovery uses it as the freeze length.
            val tick = _tick.get()
            if (needPost) {
                _uiHandler.post(_ticker)
            }
            try {
                sleep(localIgnoreInterval)
            } catch (e: InterruptedException) {
                _interruptionListener.onInterrupted(e)
                return
            }
            val lastError = lastError
            // Zero means the ticker ran, so the main thread is responsive again.
            if (_tick.get() == 0L) {
                if (lastError != null) {
                    val recoveryError = DsAnrError.updatedDuration(tick, lastError)
                    _recoveryListener.onRecovery(recoveryError)
                    this.lastError = null
                }
                continue
            }
            // This limits reporting to once per freeze until the ticker clears the flag.
            if (!_reported) {
                val error = DsAnrError.newMainSample(_tick.get(), lastError)
                // Breakpoints and method tracing stall the main thread without a real ANR. The
                // sample is skipped and marked as reported so it is not logged again on every
                // loop.
                if (!_ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger() || error.isStoppingMethodTracing())) {
                    DsLog.w(
                        "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))",
                        tag = "ANR"
                    )
                    _reported = true
                    continue
                }
                this.lastError = error
                // A positive return postpones the report and becomes the next sleep, while _tick
                // keeps accumulating.
                localIgnoreInterval = _anrInterceptor.intercept(_tick.get())
                if (localIgnoreInterval > 0) {
                    continue
                }
                _anrListener.onAppNotResponding(error)
                // Restores the normal interval, since the interceptor may have changed it.
                localIgnoreInterval = timeoutInterval.toLong()
                _reported = true
            }
        }
    }

    /**
     * This can only run once the main looper processes messages, so its running shows the main
     * thread is alive.
     */
    private val _ticker = Runnable {
        _tick.set(0)
        _reported = false
    }

    /**
     * Stopping method tracing blocks the main thread. Such a sample is recognised by the first
     * frame of its cause.
     */
    private fun DsAnrError.isStoppingMethodTracing(): Boolean {
        val causeStackTrace = cause?.stackTrace
        val firstCauseLine = causeStackTrace?.firstOrNull()
        return firstCauseLine?.className == "dalvik.system.VMDebug" && firstCauseLine.methodName == "stopMethodTracing"
    }

    interface RecoveryListener {
        fun onRecovery(error: DsAnrError)
    }

    interface AnrListener {
        fun onAppNotResponding(error: DsAnrError)
    }

    interface AnrInterceptor {
        fun intercept(duration: Long): Long
    }

    interface InterruptionListener {
        fun onInterrupted(exception: InterruptedException)
    }

    companion object {
        /**
         * The default listeners throw on the watchdog thread, which ends run() with an uncaught
         * exception.
         */
        private val DEFAULT_ANR_LISTENER = object : AnrListener {
            override fun onAppNotResponding(error: DsAnrError) {
                throw error
            }
        }
        private val DEFAULT_RECOVERY_LISTENER = object : RecoveryListener {
            override fun onRecovery(error: DsAnrError) {
                throw error
            }
        }
        /**
         * Returning 0 reports the ANR at the first detection.
         */
        private val DEFAULT_ANR_INTERCEPTOR = object : AnrInterceptor {
            override fun intercept(duration: Long): Long {
                return 0L
            }
        }
        private val DEFAULT_INTERRUPTION_LISTENER = object : InterruptionListener {
            override fun onInterrupted(exception: InterruptedException) {
                DsLog.w("Interrupted: " + exception.message, tag = "ANR")
            }
        }
        internal fun anrMessage(duration: Long): String {
            return "Application Not Responding for at least $duration ms."
        }

        const val ANR_TAG: String = "ANR"
        const val DEFAULT_ANR_TIMEOUT = 5000
    }
}
