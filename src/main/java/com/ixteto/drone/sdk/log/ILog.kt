/*
 * Logging contract with four levels, each taking a tag, a message and an optional throwable that
 * defaults to null.
 */
package com.ixteto.drone.sdk.log

interface ILog {
    fun w(tag: String, msg: String, tr: Throwable? = null)
    fun d(tag: String, msg: String, tr: Throwable? = null)
    fun i(tag: String, msg: String, tr: Throwable? = null)
    fun e(tag: String, msg: String, tr: Throwable? = null)
}
