// Stand-in for the drone SDK's CalendarUtil: clock readings for the drone's time sync and for logs.
package com.ixteto.drone.sdk.vmodelx.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CalendarUtil {
    fun getUtcTimeMillis(): Long = System.currentTimeMillis()

    /** This device's offset from UTC in hours. */
    fun getTimeZone(): Float = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000f

    fun getCurrentTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
}
