/*
 * A SimpleDateFormat fixed to Locale.US that formats the current time or a given epoch-millisecond
 * time, and parses text to null instead of throwing.
 */
package com.selbenex.pilotkit.common.formatter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatter(pattern: String) : SimpleDateFormat(pattern, Locale.US) {
    /**
     * One Date is reused by now and then, and each overwrites its time before formatting.
     */
    private val date = Date()

    fun now(): String {
        date.time = System.currentTimeMillis()
        return format(date)
    }

    fun then(time: Long): String {
        date.time = time
        return format(date)
    }

    fun parseOrNull(source: String): Date? {
        return try {
            parse(source)
        } catch (e: ParseException) {
            null
        }
    }
}
