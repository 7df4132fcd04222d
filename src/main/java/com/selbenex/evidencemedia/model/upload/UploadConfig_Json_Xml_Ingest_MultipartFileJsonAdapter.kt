/*
 * Converts the MultipartFile object, which has an optional list under "request" and a required
 * object under "error". The list goes through the adapter Moshi builds for the parameterized type
 * List<Request>, and "error" goes through the Error adapter. Both are resolved once, when this
 * adapter is created. fromJson accepts the two keys in either order and checks the required one
 * only after the closing brace.
 */
package com.selbenex.evidencemedia.model.upload

import com.selbenex.evidencemedia.model.upload.UploadConfig.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UploadConfig_Json_Xml_Ingest_MultipartFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json.Xml.Ingest.MultipartFile>() {
    private val options: JsonReader.Options = JsonReader.Options.of("request", "error")

    /**
     * Unlike the other fields, this adapter targets a nullable type, so a JSON null for "request"
     * passes through as null instead of raising unexpectedNull.
     */
    private val nullableListOfRequestAdapter: JsonAdapter<List<Json.Xml.Ingest.MultipartFile.Request>?> =
            moshi.adapter<List<Json.Xml.Ingest.MultipartFile.Request>?>(Types.newParameterizedType(
            List::class.java, Json.Xml.Ingest.MultipartFile.Request::class.java), emptySet(),
            "request")

    private val errorAdapter: JsonAdapter<Json.Xml.Ingest.MultipartFile.Error> =
            moshi.adapter<Json.Xml.Ingest.MultipartFile.Error>(
        Json.Xml.Ingest.MultipartFile.Error::class.java, emptySet(), "error"
    )

    override fun toString(): String {
        return buildString(64) {
            append("GeneratedJsonAdapter(").append("UploadConfig.Json.Xml.Ingest.MultipartFile").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Json.Xml.Ingest.MultipartFile {
        var request: List<Json.Xml.Ingest.MultipartFile.Request>? = null
        var error: Json.Xml.Ingest.MultipartFile.Error? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An absent "request" leaves the variable at null, which is the same result as an
                // explicit null. Callers therefore cannot tell those two inputs apart.
                0 -> request = nullableListOfRequestAdapter.fromJson(reader)
                1 -> {
                    error = errorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error",
                            "error", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Json.Xml.Ingest.MultipartFile(
            request = request,
            error = error ?: throw Util.missingProperty("error", "error", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Json.Xml.Ingest.MultipartFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("request")
        // The "request" name is written even when the list is null, and that null is handed to the
        // list adapter.
        nullableListOfRequestAdapter.toJson(writer, value_.request)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
