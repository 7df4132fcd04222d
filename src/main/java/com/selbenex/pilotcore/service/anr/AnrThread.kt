/*
 * Wraps a stack trace captured from some thread, so each `Trace` reports that trace instead of the
 * stack where it was built; traces chain through `previous` as cause.
 */
package com.selbenex.pilotcore.service.anr

import java.io.Serializable

class AnrThread(private val stackTrace: Array<StackTraceElement>) : Serializable {
    inner class Trace(name: String, previous: Trace?) : Throwable(name, previous) {
        override fun getStackTrace(): Array<StackTraceElement> {
            return this@AnrThread.stackTrace
        }

        /**
         * Prevents the constructor from recording the current thread's stack.
         */
        override fun fillInStackTrace(): Throwable {
            setStackTrace(this@AnrThread.stackTrace)
            return this
        }
    }
}
