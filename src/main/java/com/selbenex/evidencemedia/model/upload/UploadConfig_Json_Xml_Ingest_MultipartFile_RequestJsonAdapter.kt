/*
 * Converts one element of the multipart request list: an object with a required string "id" and a
 * required "parts" object. The "parts" object is handed to the Parts adapter that Moshi supplies.
 * fromJson accepts the keys in any order and skips any others, while toJson always writes "id"
 * before "parts".
 */
package com.selbenex.evidencemedia.model.upload

import com.selbenex.evidencemedia.model.upload.UploadConfig.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadConfig_Json_Xml_Ingest_MultipartFile_RequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json.Xml.Ingest.MultipartFile.Request>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "parts")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    private val partsAdapter: JsonAdapter<Json.Xml.Ingest.MultipartFile.Request.Parts> =
            moshi.adapter<Json.Xml.Ingest.MultipartFile.Request.Parts>(
        Json.Xml.Ingest.MultipartFile.Request.Parts::class.java, emptySet(), "parts"
    )

    override fun toString(): String {
        return buildString(72) {
            append("GeneratedJsonAdapter(").append("UploadConfig.Json.Xml.Ingest.MultipartFile.Request").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Json.Xml.Ingest.MultipartFile.Request {
        var id: String? = null
        var parts: Json.Xml.Ingest.MultipartFile.Request.Parts? = null
        // beginObject requires the element to be a JSON object, so a bare string or number inside
        // the request list fails here.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                // Both required fields are rejected when explicitly null, so {"id": "a", "parts":
                // null} fails here even though id was valid.
                1 -> parts = partsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parts",
                        "parts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Json.Xml.Ingest.MultipartFile.Request(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            parts = parts ?: throw Util.missingProperty("parts", "parts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Json.Xml.Ingest.MultipartFile.Request?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("parts")
        partsAdapter.toJson(writer, value_.parts)
        writer.endObject()
    }
}
