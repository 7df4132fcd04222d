/*
 * Sends every log call to one shared ILog, which init chooses. With debug true it is a DebugLog
 * writing to logDir. Otherwise it is a LogImpl given both directories and the retention days. Each
 * level passes the tag, message and optional throwable to that logger, and does nothing while
 * mLogger is still null before init. An exception thrown by the logger is caught and written at
 * error level.
 */
package com.ixteto.log

import android.util.Log
import com.ixteto.drone.sdk.log.ILog
import kotlin.jvm.JvmStatic

public object IxtetoLog {

    var mLogger: ILog? = null

    @JvmStatic
    public fun init(debug: Boolean = false, logDir: String, cacheDir: String, cacheDays: Int = 0) {
        mLogger = if (debug) {
            DebugLog(logDir)
        } else {
            LogImpl(cacheDir, logDir, debug, cacheDays)
        }
    }

    /**
     * Turns an exception from a log call into an error entry under the tag XLog, holding its stack
     * trace and sent to the same logger.
     */
    private inline fun safeLog(block: () -> Unit) {
        try {
            block()
        }catch (e:Exception){
            mLogger?.e("XLog", Log.getStackTraceString(e))
        }
    }

    @JvmStatic
    public fun d(tag: String, msg: String) {
        safeLog {
            mLogger?.d(tag, msg)
        }
    }

    @JvmStatic
    public fun d(tag: String, msg: String, throwable: Throwable) {
        safeLog {
            mLogger?.d(tag, msg, throwable)
        }
    }

    @JvmStatic
    public fun i(tag: String, msg: String) {
        safeLog {
            mLogger?.i(tag, msg)
        }
    }

    @JvmStatic
    public fun i(tag: String, msg: String, throwable: Throwable) {
        safeLog {
            mLogger?.i(tag, msg, throwable)
        }
    }

    @JvmStatic
    public fun w(tag: String, msg: String) {
        safeLog {
            mLogger?.w(tag, msg)
        }
    }

    @JvmStatic
    public fun w(tag: String, msg: String, throwable: Throwable) {
        safeLog {
            mLogger?.w(tag, msg, throwable)
        }
    }

    @JvmStatic
    public fun e(tag: String, msg: String) {
        safeLog {
            mLogger?.e(tag, msg)
        }
    }

    @JvmStatic
    public fun e(tag: String, msg: String, throwable: Throwable) {
        safeLog {
            mLogger?.e(tag, msg, throwable)
        }
    }
}
