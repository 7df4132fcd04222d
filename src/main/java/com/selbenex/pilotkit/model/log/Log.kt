/*
 * Declares one logging method per level, each taking a message, throwable and tag that default to
 * empty or null.
 */
package com.selbenex.pilotkit.model.log

interface Log {
    fun d(message: String = "", throwable: Throwable? = null, tag: String? = null)
    fun e(message: String = "", throwable: Throwable? = null, tag: String? = null)
    fun i(message: String = "", throwable: Throwable? = null, tag: String? = null)
    fun w(message: String = "", throwable: Throwable? = null, tag: String? = null)
}
