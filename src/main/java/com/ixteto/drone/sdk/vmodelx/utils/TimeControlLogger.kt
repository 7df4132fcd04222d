/*
 * Throttles log output for a fixed set of frequent message keys to at most once per four seconds
 * per key.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import android.os.SystemClock

//打印时间控制
object TimeControlLogger {
    private val KeyList = arrayListOf("droneSystemStatusHFNtfy", "droneSystemStatusLFNtfy",
        "workStatusInfo","DRONE_WARNING_NTFY","DRONE_RUNTIME_WARNING_NTFY");
    private const val TIME_GAP = 4 * 1000
    private val timeRecord = HashMap<String,Long>();
    /**
     * Any key outside KeyList returns false. A listed key seen for the first time counts from 0,
     * so it passes once uptime reaches 4 s, and each pass records the current time.
     */
    fun canLog(key: String): Boolean {
        if (KeyList.contains(key)) {
            val before = timeRecord.get(key) ?: 0
            val delta = Math.abs(SystemClock.elapsedRealtime() - before)
            if (delta >= TIME_GAP) {
                timeRecord.put(key, SystemClock.elapsedRealtime())
                return true
            }
        }
        return false
    }
}
