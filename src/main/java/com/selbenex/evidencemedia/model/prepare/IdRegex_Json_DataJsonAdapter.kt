/*
 * Reads and writes the inner IdRegex.Json.Data object with the keys "isEnabled", "descriptor" and
 * "regex". fromJson collects each field into a local nullable variable and builds the object only
 * after endObject, so key order does not matter and a repeated key keeps its last value. isEnabled
 * is required and may not be null, while descriptor and regex may be absent or null. toJson writes
 * all three keys in a fixed order.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IdRegex_Json_DataJsonAdapter(moshi: Moshi) : JsonAdapter<IdRegex.Json.Data>() {
    private val options = JsonReader.Options.of(
        "isEnabled",
        "descriptor",
        "regex"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isEnabled")

    /**
     * This adapter is shared by descriptor and regex. It accepts JSON null and yields null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "descriptor")

    override fun fromJson(reader: JsonReader): IdRegex.Json.Data {
        var isEnabled: Boolean? = null
        var descriptor: String? = null
        var pattern: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isEnabled", "isEnabled", reader
                )

                1 -> descriptor = nullableStringAdapter.fromJson(reader)
                // The "regex" key fills a local named pattern, which is passed on as regex.
                2 -> pattern = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"regex":"x"} with no isEnabled fails here with a missing-property error,
        // whereas {"isEnabled":true} builds Data with both strings null.
        return IdRegex.Json.Data(
            isEnabled = isEnabled ?: throw Util.missingProperty("isEnabled", "isEnabled", reader),
            descriptor = descriptor,
            regex = pattern
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdRegex.Json.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isEnabled")
        booleanAdapter.toJson(writer, value_.isEnabled)
        writer.name("descriptor")
        nullableStringAdapter.toJson(writer, value_.descriptor)
        writer.name("regex")
        nullableStringAdapter.toJson(writer, value_.regex)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(IdRegex.Json.Data)"
}
