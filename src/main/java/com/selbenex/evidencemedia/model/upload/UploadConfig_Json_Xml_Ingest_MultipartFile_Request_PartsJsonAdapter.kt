/*
 * Converts the Parts object, which holds two required long values, "max_size" and "min_size". A
 * single Long adapter from Moshi serves both keys on read and on write. The object is built only
 * after its closing brace, once both values are known.
 */
package com.selbenex.evidencemedia.model.upload

import com.selbenex.evidencemedia.model.upload.UploadConfig.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadConfig_Json_Xml_Ingest_MultipartFile_Request_PartsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json.Xml.Ingest.MultipartFile.Request.Parts>() {
    private val options: JsonReader.Options = JsonReader.Options.of("max_size", "min_size")

    /**
     * The Long adapter reads with nextLong, so a value such as 1.5 or a number beyond the Long
     * range fails instead of being rounded.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "max_size")

    override fun toString(): String {
        return buildString(78) {
            append("GeneratedJsonAdapter(").append("UploadConfig.Json.Xml.Ingest.MultipartFile.Request.Parts").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Json.Xml.Ingest.MultipartFile.Request.Parts {
        var max_size: Long? = null
        var min_size: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Keys may come in any order: {"min_size": 1, "max_size": 10} fills case 1 and
                // then case 0, giving max_size 10 and min_size 1.
                0 -> max_size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_size",
                        "max_size", reader)
                1 -> min_size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min_size",
                        "min_size", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Values are passed through unchanged, so max_size 1 with min_size 10 builds a Parts with
        // exactly those numbers. Only presence is checked here.
        return Json.Xml.Ingest.MultipartFile.Request.Parts(
            max_size = max_size ?: throw Util.missingProperty("max_size", "max_size", reader),
            min_size = min_size ?: throw Util.missingProperty("min_size", "min_size", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Json.Xml.Ingest.MultipartFile.Request.Parts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("max_size")
        longAdapter.toJson(writer, value_.max_size)
        writer.name("min_size")
        longAdapter.toJson(writer, value_.min_size)
        writer.endObject()
    }
}
