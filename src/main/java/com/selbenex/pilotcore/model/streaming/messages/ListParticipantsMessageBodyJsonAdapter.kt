/*
 * Converts ListParticipantsMessageBody to and from a JSON object with request and room keys,
 * reading values through Moshi's string and long adapters. Since request's default is held as the
 * initial local value, fromJson can always call the public constructor and needs no mask or
 * reflection.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter that reads and writes [ListParticipantsMessageBody] as JSON.
 */
class ListParticipantsMessageBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListParticipantsMessageBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("request",
            "room")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "request")


    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
            emptySet(), "room")


    override fun toString(): String = "GeneratedJsonAdapter(ListParticipantsMessageBody)"

    override fun fromJson(reader: JsonReader): ListParticipantsMessageBody {
        // A body without a request key keeps this value; an explicit JSON null for request throws
        // instead.
        var request: String = "listparticipants"
        var room: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> request = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request",
                        "request", reader)

                // If room appears more than once the last value wins; if it never appears,
                // construction below throws missingProperty.
                1 -> room = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room", "room",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the value of an unmatched key, nested content included, so extra
                    // fields do not break the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ListParticipantsMessageBody(
                request = request,
                room = room ?: throw Util.missingProperty("room", "room", reader)
        )
    }

    /**
     * Writes request even when it equals the default, so the output always carries both keys.
     */
    override fun toJson(writer: JsonWriter, value_: ListParticipantsMessageBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("request")
        stringAdapter.toJson(writer, value_.request)
        writer.name("room")
        longAdapter.toJson(writer, value_.room)
        writer.endObject()
    }
}
