// Stand-in for the drone SDK's release logger LogImpl: a text file a day in logDir, kept cacheDays days (0 keeps all).
package com.ixteto.log

import android.util.Log
import com.ixteto.drone.sdk.log.ILog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class LogImpl(cacheDir: String, private val logDir: String, private val debug: Boolean, cacheDays: Int) : ILog {

    init {
        if (cacheDays > 0) {
            val oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(cacheDays.toLong())
            File(logDir).listFiles()?.filter { it.isFile && it.lastModified() < oldest }?.forEach { it.delete() }
        }
    }

    override fun d(tag: String, msg: String, tr: Throwable?) {
        if (debug) write("D", tag, msg, tr)
    }

    override fun i(tag: String, msg: String, tr: Throwable?) = write("I", tag, msg, tr)
    override fun w(tag: String, msg: String, tr: Throwable?) = write("W", tag, msg, tr)
    override fun e(tag: String, msg: String, tr: Throwable?) = write("E", tag, msg, tr)

    @Synchronized
    private fun write(level: String, tag: String, msg: String, tr: Throwable?) {
        val now = Date()
        val file = File(logDir, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log")
        file.parentFile?.mkdirs()
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
        file.appendText("$time $level/$tag: $msg${tr?.let { "\n" + Log.getStackTraceString(it) } ?: ""}\n")
    }
}
