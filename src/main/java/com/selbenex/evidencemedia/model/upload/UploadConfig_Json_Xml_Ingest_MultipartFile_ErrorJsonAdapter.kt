/*
 * Converts the Error object of a multipart file, which needs both an integer "code" and a string
 * "message". The keys may appear in either order. Their values are held in nullable locals while
 * reading, and Error is built only after endObject, when both must be present.
 */
package com.selbenex.evidencemedia.model.upload

import com.selbenex.evidencemedia.model.upload.UploadConfig.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadConfig_Json_Xml_Ingest_MultipartFile_ErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json.Xml.Ingest.MultipartFile.Error>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    /**
     * code goes through Moshi's Int adapter, so a fractional number or one outside the Int range
     * fails there instead of being truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "message")

    override fun toString(): String {
        return buildString(70) {
            append("GeneratedJsonAdapter(").append("UploadConfig.Json.Xml.Ingest.MultipartFile.Error").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Json.Xml.Ingest.MultipartFile.Error {
        var code: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"code": null, "message": "x"} stops here with unexpectedNull for
                // code, before message is read.
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Json.Xml.Ingest.MultipartFile.Error(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Json.Xml.Ingest.MultipartFile.Error?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
