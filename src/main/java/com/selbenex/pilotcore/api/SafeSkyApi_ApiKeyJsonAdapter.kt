/*
 * Reads and writes SafeSkyApi.ApiKey as a JSON object with the single string field "apiKey".
 * fromJson walks the object, matches names against the prepared options, skips the rest, and
 * builds ApiKey only after endObject. toJson writes just that field.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.api.SafeSkyApi.ApiKey
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SafeSkyApi_ApiKeyJsonAdapter(moshi: Moshi) : JsonAdapter<ApiKey>() {
    private val options: JsonReader.Options = JsonReader.Options.of("apiKey")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "apiKey")

    override fun toString(): String {
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("SafeSkyApi.ApiKey").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): ApiKey {
        var apiKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is "apiKey" in options. An explicit JSON null throws here, and if the
                // name repeats, the last value wins.
                0 -> apiKey = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("apiKey", "apiKey", reader)
                -1 -> {
                    // Unknown names are skipped together with their values, so extra fields never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "apiKey" never appeared, missingProperty throws instead of building a key.
        return ApiKey(
                apiKey = apiKey ?: throw Util.missingProperty("apiKey", "apiKey", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiKey?) {
        // A null ApiKey is rejected and must go through nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apiKey")
        stringAdapter.toJson(writer, value.apiKey)
        writer.endObject()
    }
}
