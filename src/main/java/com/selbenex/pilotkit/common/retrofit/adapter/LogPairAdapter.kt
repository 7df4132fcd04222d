/*
 * Writes a LogPair as three bare JSON values: the at field, then first, then second. Reading
 * always throws.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.selbenex.pilotkit.model.log.flight.LogPair
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

internal class LogPairAdapter<A, B>(
    override val adapter: JsonAdapter<Any>
) : JsonAdapter<LogPair<A, B>>(), LogAdapter {
    @ToJson
    override fun toJson(writer: JsonWriter, value: LogPair<A, B>?) {
        // No array or object is opened here, so the values land in whatever container the writer
        // is already in.
        writer.apply {
            value(value?.at)
            writeValue(this, value?.first)
            writeValue(this, value?.second)
        }
    }

    override fun fromJson(reader: JsonReader): LogPair<A, B>? {
        throw Exception("fromJson is not currently implemented for Log tuple objects")
    }
}
