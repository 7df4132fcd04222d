/*
 * Reads and writes the Json.Xml level, an object whose one required key "ingest" is handled by the
 * Json.Xml.Ingest adapter taken from Moshi at construction. It consumes its own braces and skips
 * keys it does not know. Json.Xml is built only after the whole object has been read.
 */
package com.selbenex.evidencemedia.model.upload

import com.selbenex.evidencemedia.model.upload.UploadConfig.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadConfig_Json_XmlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json.Xml>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ingest")

    private val ingestAdapter: JsonAdapter<Json.Xml.Ingest> = moshi.adapter<Json.Xml.Ingest>(
        Json.Xml.Ingest::class.java, emptySet(), "ingest"
    )

    override fun toString(): String {
        // The capacity 43 is the exact length of the built text: 21 characters for
        // "GeneratedJsonAdapter(", 21 for "UploadConfig.Json.Xml" and 1 for ")".
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("UploadConfig.Json.Xml").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Json.Xml {
        var ingest: Json.Xml.Ingest? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit "ingest": null is rejected here with unexpectedNull. That is a
                    // different failure from the key being absent, which missingProperty catches
                    // below.
                    ingest = ingestAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("ingest", "ingest", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Json.Xml(
            ingest = ingest ?: throw Util.missingProperty("ingest", "ingest", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Json.Xml?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ingest")
        ingestAdapter.toJson(writer, value_.ingest)
        writer.endObject()
    }
}
