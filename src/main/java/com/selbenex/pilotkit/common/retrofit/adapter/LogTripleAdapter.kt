/*
 * Writes a LogTriple as four bare JSON values: the at field, then first, second and third. Reading
 * always throws.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.selbenex.pilotkit.model.log.flight.LogTriple
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

internal class LogTripleAdapter<A, B, C>(
    override val adapter: JsonAdapter<Any>
) : JsonAdapter<LogTriple<A, B, C>>(), LogAdapter {
    @ToJson
    override fun toJson(writer: JsonWriter, value: LogTriple<A, B, C>?) {
        // No enclosing array is written, so the values go into whatever container the writer
        // already has open.
        writer.apply {
            value(value?.at)
            writeValue(this, value?.first)
            writeValue(this, value?.second)
            writeValue(this, value?.third)
        }
    }

    override fun fromJson(reader: JsonReader): LogTriple<A, B, C>? {
        throw Exception("fromJson is not currently implemented for Log tuple objects")
    }
}
