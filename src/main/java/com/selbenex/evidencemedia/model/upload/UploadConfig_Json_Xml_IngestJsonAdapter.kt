/*
 * Maps the Json.Xml.Ingest object, whose one required key "multipartfile" is read and written by
 * the MultipartFile adapter that Moshi supplies. Unknown keys inside the object are dropped on
 * read, and exactly one key is produced on write. A round trip therefore keeps only
 * "multipartfile".
 */
package com.selbenex.evidencemedia.model.upload

import com.selbenex.evidencemedia.model.upload.UploadConfig.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadConfig_Json_Xml_IngestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json.Xml.Ingest>() {
    /**
     * The position of a name in Options is the value selectName returns for it, so "multipartfile"
     * maps to case 0 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("multipartfile")

    private val multipartFileAdapter: JsonAdapter<Json.Xml.Ingest.MultipartFile> =
            moshi.adapter<Json.Xml.Ingest.MultipartFile>(
        Json.Xml.Ingest.MultipartFile::class.java, emptySet(), "multipartfile"
    )

    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("UploadConfig.Json.Xml.Ingest").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Json.Xml.Ingest {
        var multipartfile: Json.Xml.Ingest.MultipartFile? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    multipartfile = multipartFileAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("multipartfile", "multipartfile", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After skipName, skipValue discards the whole value, including any nested
                    // objects or arrays, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Json.Xml.Ingest(
            multipartfile = multipartfile ?: throw Util.missingProperty("multipartfile",
                    "multipartfile", reader)
        )
    }

    /**
     * A null value is refused instead of being written as JSON null. A caller that needs null must
     * use this adapter's nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: Json.Xml.Ingest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("multipartfile")
        multipartFileAdapter.toJson(writer, value_.multipartfile)
        writer.endObject()
    }
}
