// Stand-in for the drone SDK's log facade SDKLog: forwards to the app's IIxtetoLog, else to android.util.Log.
package com.ixteto.drone.sdk.log

import android.util.Log
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoLog

object SDKLog {
    private var logger: IIxtetoLog? = null

    @JvmStatic
    fun init(debug: Boolean, log: IIxtetoLog?) {
        logger = log
    }

    @JvmStatic @JvmOverloads
    fun d(tag: String, msg: String, tr: Throwable? = null) {
        logger?.let { it.d(tag, msg, tr) } ?: Log.d(tag, msg, tr)
    }

    @JvmStatic @JvmOverloads
    fun i(tag: String, msg: String, tr: Throwable? = null) {
        logger?.let { it.i(tag, msg, tr) } ?: Log.i(tag, msg, tr)
    }

    @JvmStatic @JvmOverloads
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        logger?.let { it.w(tag, msg, tr) } ?: Log.w(tag, msg, tr)
    }

    @JvmStatic @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        logger?.let { it.e(tag, msg, tr) } ?: Log.e(tag, msg, tr)
    }
}
