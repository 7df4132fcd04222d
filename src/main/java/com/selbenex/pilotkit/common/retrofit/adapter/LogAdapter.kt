/*
 * Shared value-writing logic for the log tuple adapters. It writes null, finite numbers and
 * booleans as plain JSON values. Non-finite floats and doubles become null. Everything else is
 * encoded by the implementer's adapter and written as a string.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.toString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

import java.nio.charset.Charset
import java.util.Locale

import okio.Buffer

interface LogAdapter {
    val adapter: JsonAdapter<Any>

    fun writeValue(writer: JsonWriter, datum: Any?) {
        if (datum == null) {
            writer.nullValue()
        } else if (datum is Float) {
            // abs(x) <= MAX_VALUE is false for NaN and both infinities, which JSON cannot hold.
            // Such values are logged with a warning and written as JSON null.
            if (kotlin.math.abs(datum.toFloat()) <= Float.MAX_VALUE) {
                writer.value(datum)
            } else {
                DsLog.w("Received a non-finite float value", tag = "LogAdapter")
                writer.nullValue()
            }
        } else if (datum is Double) {
            // Finite doubles are formatted by the model's toString(6, Locale.US). The text is
            // written through a Buffer as a raw JSON value, so it appears unquoted.
            if (kotlin.math.abs(datum.toDouble()) <= Double.MAX_VALUE) {
                writer.value(Buffer().writeString(datum.toString(6, Locale.US), Charset.defaultCharset()))
            } else {
                DsLog.w("Received a non-finite double value", tag = "LogAdapter")
                writer.nullValue()
            }
        } else if (datum is Number) {
            writer.value(datum)
        } else if (datum is Boolean) {
            writer.value(datum)
        } else {
            // The adapter's JSON output is written as a string value, so an object appears as
            // escaped JSON text inside quotes.
            writer.value(adapter.toJson(datum))
        }
    }
}
