/*
 * Maps Success.Json.Xml.Ingest.MultipartFile, whose one member error is read and written through
 * the Error adapter fetched from Moshi; this is the layer Success.fromJson reaches to inspect the
 * error code.
 */
package com.selbenex.evidencemedia.model.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Success_Json_Xml_Ingest_MultipartFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Success.Json.Xml.Ingest.MultipartFile>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val errorAdapter: JsonAdapter<Success.Json.Xml.Ingest.MultipartFile.Error> =
      moshi.adapter(Success.Json.Xml.Ingest.MultipartFile.Error::class.java, emptySet(), "error")

  override fun toString(): String = "GeneratedJsonAdapter(Success.Json.Xml.Ingest.MultipartFile)"

  override fun fromJson(reader: JsonReader): Success.Json.Xml.Ingest.MultipartFile {
    var error: Success.Json.Xml.Ingest.MultipartFile.Error? = null
    reader.beginObject()
    // Loops over every member of the object; selectName yields 0 for error and -1 for anything
    // else, which is skipped name and value together.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> error = errorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // error is required: an absent key throws a missing-property error, so Success.fromJson never
    // sees a MultipartFile without one.
    return Success.Json.Xml.Ingest.MultipartFile(
        error = error ?: throw Util.missingProperty("error", "error", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Success.Json.Xml.Ingest.MultipartFile?) {
    // Null values must go through nullSafe(); a null here throws.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    errorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
