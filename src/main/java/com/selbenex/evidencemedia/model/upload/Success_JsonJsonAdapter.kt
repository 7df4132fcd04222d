/*
 * Reads and writes the outer Success.Json object for Moshi, handling only its xml member and
 * passing that member's contents to the adapter Moshi supplies for Success.Json.Xml.
 */
package com.selbenex.evidencemedia.model.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Success_JsonJsonAdapter(moshi: Moshi) : JsonAdapter<Success.Json>() {
  /**
   * selectName returns 0 for the name at index 0 here, xml, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("xml")

  private val xmlAdapter: JsonAdapter<Success.Json.Xml> =
      moshi.adapter(Success.Json.Xml::class.java, emptySet(), "xml")

  override fun toString(): String = "GeneratedJsonAdapter(Success.Json)"

  override fun fromJson(reader: JsonReader): Success.Json {
    var xml: Success.Json.Xml? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for xml throws rather than being stored; a repeated xml key overwrites the
        // earlier value.
        0 -> xml = xmlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xml", "xml", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without xml throws here, after the whole object has been consumed.
    return Success.Json(
        xml = xml ?: throw Util.missingProperty("xml", "xml", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Success.Json?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("xml")
    xmlAdapter.toJson(writer, value_.xml)
    writer.endObject()
  }
}
