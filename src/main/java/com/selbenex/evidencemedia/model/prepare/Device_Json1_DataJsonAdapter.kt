/*
 * Converts Device.Json1.Data to and from a JSON object whose only read and written member is a
 * string id, using Moshi's String adapter for the value.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Device_Json1_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Device.Json1.Data>() {
    /**
     * selectName returns 0 for id and -1 for every other member name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): Device.Json1.Data {
        var id_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null id is treated as an error, not as an absent value.
                0 -> id_ =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Any extra member beside id is skipped whole, nested content included, so
                    // unexpected fields never break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When no id member appeared, id_ is still null and a missing-property error is thrown
        // instead of building Data.
        return Device.Json1.Data(
            id = id_ ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Device.Json1.Data?) {
        // Writing null throws, and only a non-null Data is emitted, as an object with a single id
        // member.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("Device.Json1.Data").append(')')
    }
}
