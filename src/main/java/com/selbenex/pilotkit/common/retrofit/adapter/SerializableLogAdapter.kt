/*
 * Writes FlightLog values that carry the SerializableLog qualifier by encoding them with the
 * shared anyAdapter. Reading them back always throws.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.annotation.SerializableLog
import com.selbenex.pilotkit.model.flightplanning.adapters.PilotKitJsonUtilities
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.nio.charset.Charset

import okio.Buffer

class SerializableLogAdapter : PilotKitJsonUtilities {
    /**
     * Moshi applies this method only where a FlightLog is marked with the SerializableLog
     * qualifier.
     */
    @ToJson
    fun toJson(writer: JsonWriter, @SerializableLog value: FlightLog) {
        writer.apply {
            // The anyAdapter's JSON text is written raw through a Buffer, so the log appears as
            // nested JSON rather than as a quoted string.
            value(Buffer().writeString(PilotKitJsonUtilities.anyAdapter.toJson(value), Charset.defaultCharset()))
        }
    }

    @FromJson
    @SerializableLog
    fun fromJson(reader: JsonReader): FlightLog {
        throw NotImplementedError("Cannot serialize anys, you must use a real adapter in order to deserialize")
    }
}
