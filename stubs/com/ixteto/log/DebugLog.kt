// Stand-in for the drone SDK's debug logger DebugLog: logcat plus one text file in logDir.
package com.ixteto.log

import android.util.Log
import com.ixteto.drone.sdk.log.ILog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebugLog(logDir: String) : ILog {
    private val file = File(logDir, "debug.log")

    override fun d(tag: String, msg: String, tr: Throwable?) = write("D", tag, msg, tr).also { Log.d(tag, msg, tr) }
    override fun i(tag: String, msg: String, tr: Throwable?) = write("I", tag, msg, tr).also { Log.i(tag, msg, tr) }
    override fun w(tag: String, msg: String, tr: Throwable?) = write("W", tag, msg, tr).also { Log.w(tag, msg, tr) }
    override fun e(tag: String, msg: String, tr: Throwable?) = write("E", tag, msg, tr).also { Log.e(tag, msg, tr) }

    @Synchronized
    private fun write(level: String, tag: String, msg: String, tr: Throwable?) {
        file.parentFile?.mkdirs()
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        file.appendText("$time $level/$tag: $msg${tr?.let { "\n" + Log.getStackTraceString(it) } ?: ""}\n")
    }
}
