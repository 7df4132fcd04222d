/*
 * Converts between UploadConfig.Json and a JSON object holding one required "xml" member. Reading
 * and writing of that member's contents go to the Json.Xml adapter, which the supplied Moshi
 * instance provides once, when this adapter is built. This adapter itself handles only the outer
 * braces and the key.
 */
package com.selbenex.evidencemedia.model.upload

import com.selbenex.evidencemedia.model.upload.UploadConfig.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadConfig_JsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json>() {
    private val options: JsonReader.Options = JsonReader.Options.of("xml")

    private val xmlAdapter: JsonAdapter<Json.Xml> = moshi.adapter<Json.Xml>(
        Json.Xml::class.java, emptySet(), "xml"
    )

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("UploadConfig.Json").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Json {
        var xml: Json.Xml? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "xml" and -1 for any other key. A repeated "xml" key
            // overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> {
                    xml = xmlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xml",
                            "xml", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The null check runs only after endObject, so an object with no "xml" key, such as {},
        // fails with missingProperty instead of returning a value.
        return Json(
            xml = xml ?: throw Util.missingProperty("xml", "xml", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Json?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("xml")
        xmlAdapter.toJson(writer, value_.xml)
        writer.endObject()
    }
}
