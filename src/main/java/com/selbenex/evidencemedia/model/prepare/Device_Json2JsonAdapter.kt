/*
 * Serializes Device.Json2, the body Device.toJson builds, as an object holding one data member,
 * and reads the same shape back. The inner object is written and parsed by the adapter Moshi
 * returns for Device.Json2.Data.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Device_Json2JsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Device.Json2>() {
    /**
     * selectName returns 0 for data and -1 for every other member name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")
    private val dataAdapter: JsonAdapter<Device.Json2.Data> =
        moshi.adapter(Device.Json2.Data::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): Device.Json2 {
        var data_: Device.Json2.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for data fails immediately instead of being stored.
                0 -> data_ =
                    dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown members are consumed name and value together, so the next loop pass
                    // starts at a fresh name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching the end of the object without data leaves data_ null and raises a
        // missing-property error.
        return Device.Json2(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Device.Json2?) {
        // Null input throws, and wrapping with nullSafe() is needed to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Device.Json2").append(')')
    }
}
