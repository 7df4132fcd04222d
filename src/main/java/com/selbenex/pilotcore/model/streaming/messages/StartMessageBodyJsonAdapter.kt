/*
 * Converts StartMessageBody to and from a JSON object with request and room keys, using Moshi's
 * string and primitive long adapters. fromJson starts request at "start" and room at null,
 * overwrites each as its key is read, and builds the body with the public constructor; toJson
 * writes both keys in order.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter that reads and writes [StartMessageBody] as JSON.
 */
class StartMessageBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StartMessageBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("request",
            "room")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "request")


    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
            emptySet(), "room")


    override fun toString(): String = "GeneratedJsonAdapter(StartMessageBody)"

    override fun fromJson(reader: JsonReader): StartMessageBody {
        var request: String = "start"
        var room: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> request = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request",
                        "request", reader)

                // Room must read as a long; a JSON null throws unexpectedNull here, and absence
                // throws missingProperty at construction.
                1 -> room = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room", "room",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // request needs no check: it holds either the string that was read or the initial "start".
        return StartMessageBody(
                request = request,
                room = room ?: throw Util.missingProperty("room", "room", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StartMessageBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written every time, so a body read without request is written back with
        // request "start".
        writer.beginObject()
        writer.name("request")
        stringAdapter.toJson(writer, value_.request)
        writer.name("room")
        longAdapter.toJson(writer, value_.room)
        writer.endObject()
    }
}
