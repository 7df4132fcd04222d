package com.selbenex.pilotcore.service.anr

import android.os.Looper

/**
 * Custom [Error] describing an application freeze, unlocking features like custom class name, message, and cause
 * chaining to create a full thread stack.
 *
 * @property duration [Long] duration that the application is frozen.
 * @property message [String] holding info on the freeze length.
 * @property cause [AnrThread.Trace?] holding full trace from all previous traces.
 */
class DsAnrError private constructor(
    override val cause: AnrThread.Trace?,
    val duration: Long,
    override val message: String = AnrWatchDog.anrMessage(duration)
): Error(message, cause) {
    /**
     * The stack of the thread that builds this error is cleared; the frozen main thread's frames
     * are carried only by the cause chain.
     */
    override fun fillInStackTrace(): Throwable {
        stackTrace = arrayOf()
        return this
    }

    companion object {
        /**
         * Each sample captures the main thread's stack now and links it to the previous sample's
         * chain, so the cause holds every trace taken during one freeze.
         */
        fun newMainSample(duration: Long, previous: DsAnrError?): DsAnrError {
            val mainThread = Looper.getMainLooper().thread
            val trace = AnrThread(mainThread.stackTrace ?: emptyArray())
            // Produces a header such as "main (state = RUNNABLE) @ <current millis>".
            val header = "${mainThread.name} (state = ${mainThread.state}) @ ${System.currentTimeMillis()}"
            return DsAnrError(trace.Trace(header, previous?.cause), duration)
        }

        /**
         * Keeps the existing trace chain; only the duration changes, and the message is recomputed
         * from it.
         */
        fun updatedDuration(duration: Long, previous: DsAnrError): DsAnrError =
            DsAnrError(previous.cause, duration)
    }
}
