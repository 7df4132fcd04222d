/*
 * Converts the JSON object wrapping IdRegex.Json to and from the Kotlin type through its single
 * "data" field, and hands the inner object to a Moshi adapter for IdRegex.Json.Data. Reading walks
 * every name in the object, keeps the last "data" value seen, and skips any other name along with
 * its value. Writing emits exactly one "data" field.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IdRegex_JsonJsonAdapter(moshi: Moshi) : JsonAdapter<IdRegex.Json>() {
    private val options = JsonReader.Options.of(
        "data"
    )

    private val dataAdapter: JsonAdapter<IdRegex.Json.Data> = moshi.adapter(IdRegex.Json.Data::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): IdRegex.Json {
        var data_: IdRegex.Json.Data? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "data" fails at once instead of being stored. A missing "data"
                // fails only after the object ends, at the return.
                0 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "data_", "data", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IdRegex.Json(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdRegex.Json?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(IdRegex.Json)"
}
