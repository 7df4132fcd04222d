/*
 * Writes a LogSingle as two bare JSON values, the at field and then its datum. Reading always
 * throws.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

internal class LogSingleAdapter<T>(
    override val adapter: JsonAdapter<Any>
) : JsonAdapter<LogSingle<T>>(), LogAdapter {
    @ToJson
    override fun toJson(writer: JsonWriter, value: LogSingle<T>?) {
        // Nothing is opened or closed here, so the caller's current container receives both
        // values.
        writer.apply {
            value(value?.at)
            writeValue(this, value?.datum)
        }
    }

    override fun fromJson(reader: JsonReader): LogSingle<T>? {
        throw Exception("fromJson is not currently implemented for Log tuple objects")
    }
}
