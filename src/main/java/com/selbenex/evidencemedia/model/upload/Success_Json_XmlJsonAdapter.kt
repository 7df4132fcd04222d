/*
 * Moshi adapter for Success.Json.Xml that maps the single ingest member, handing its object to the
 * ingest adapter obtained from the Moshi instance at construction.
 */
package com.selbenex.evidencemedia.model.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Success_Json_XmlJsonAdapter(moshi: Moshi) : JsonAdapter<Success.Json.Xml>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ingest")

  /**
   * Looked up once in the constructor, so the Moshi instance must already be able to supply an
   * Ingest adapter.
   */
  private val ingestAdapter: JsonAdapter<Success.Json.Xml.Ingest> =
      moshi.adapter(Success.Json.Xml.Ingest::class.java, emptySet(), "ingest")

  override fun toString(): String = "GeneratedJsonAdapter(Success.Json.Xml)"

  override fun fromJson(reader: JsonReader): Success.Json.Xml {
    var ingest: Success.Json.Xml.Ingest? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Null ingest values throw; when the key appears twice, the last value wins.
        0 -> ingest = ingestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ingest",
            "ingest", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing ingest fails with a missing-property error after endObject, so unknown members
    // were already skipped.
    return Success.Json.Xml(
        ingest = ingest ?: throw Util.missingProperty("ingest", "ingest", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Success.Json.Xml?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ingest")
    ingestAdapter.toJson(writer, value_.ingest)
    writer.endObject()
  }
}
