/*
 * Gives implementers a log property that forwards each call to DsLog, filling a missing tag with
 * the implementing class's simple name. The getter builds a new forwarding object on every read.
 */
package com.selbenex.pilotkit.model.log

interface Loggable {
    val log: Log
        get() = object : Log {
            // An explicit tag wins; an anonymous implementing class has a null simpleName, so its
            // entries carry no tag.
            override fun d(message: String, throwable: Throwable?, tag: String?) =
                DsLog.d(message, throwable, tag ?: this@Loggable::class.simpleName)

            override fun e(message: String, throwable: Throwable?, tag: String?) =
                DsLog.e(message, throwable, tag ?: this@Loggable::class.simpleName)

            override fun i(message: String, throwable: Throwable?, tag: String?) =
                DsLog.i(message, throwable, tag ?: this@Loggable::class.simpleName)

            override fun w(message: String, throwable: Throwable?, tag: String?) =
                DsLog.w(message, throwable, tag ?: this@Loggable::class.simpleName)
        }
}
