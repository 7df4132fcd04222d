/*
 * Converts a camera DateTime to a Date in the default time zone.
 */
package com.selbenex.dji5system.common.extension

import dji.sdk.keyvalue.value.camera.DateTime
import java.util.Calendar
import java.util.Date

/**
 * Date Time Extensions
 */

fun DateTime.toDate() : Date = Calendar.getInstance().run {
    set(year, month-1, day, hour, minute, second)
    // Milliseconds are never set, so they keep the current clock's value.
    time
}
