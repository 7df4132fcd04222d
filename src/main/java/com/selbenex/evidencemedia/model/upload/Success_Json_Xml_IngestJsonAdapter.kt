/*
 * Converts Success.Json.Xml.Ingest to and from JSON, mapping only the multipartfile member and
 * passing its nested object to a MultipartFile adapter; other keys in the reply are skipped on
 * read and never written.
 */
package com.selbenex.evidencemedia.model.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Success_Json_Xml_IngestJsonAdapter(moshi: Moshi) :
    JsonAdapter<Success.Json.Xml.Ingest>() {
  /**
   * Option index 0 matches the key multipartfile exactly; any other key yields -1 from selectName.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("multipartfile")

  private val multipartFileAdapter: JsonAdapter<Success.Json.Xml.Ingest.MultipartFile> =
      moshi.adapter(Success.Json.Xml.Ingest.MultipartFile::class.java, emptySet(), "multipartfile")

  override fun toString(): String = "GeneratedJsonAdapter(Success.Json.Xml.Ingest)"

  override fun fromJson(reader: JsonReader): Success.Json.Xml.Ingest {
    var multipartfile: Success.Json.Xml.Ingest.MultipartFile? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Throws on an explicit JSON null instead of keeping the previous or absent value.
        0 -> multipartfile =
            multipartFileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("multipartfile",
            "multipartfile", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Success.Json.Xml.Ingest(
        multipartfile = multipartfile ?: throw Util.missingProperty("multipartfile", "multipartfile",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Success.Json.Xml.Ingest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes one key, so a round trip drops any unknown members that fromJson skipped.
    writer.beginObject()
    writer.name("multipartfile")
    multipartFileAdapter.toJson(writer, value_.multipartfile)
    writer.endObject()
  }
}
