/*
 * Reads and writes the Error object holding a numeric code and a message, the innermost layer of
 * the Success reply. Each key is decoded by an Int or String adapter from Moshi, and both keys are
 * required on read, so an Error built here always has a code and a message.
 */
package com.selbenex.evidencemedia.model.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Success_Json_Xml_Ingest_MultipartFile_ErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Success.Json.Xml.Ingest.MultipartFile.Error>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

  /**
   * javaPrimitiveType gives the primitive int class, so the adapter for int rather than the boxed
   * type is requested.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "message")

  override fun toString(): String =
      "GeneratedJsonAdapter(Success.Json.Xml.Ingest.MultipartFile.Error)"

  override fun fromJson(reader: JsonReader): Success.Json.Xml.Ingest.MultipartFile.Error {
    // Nullable holders record whether each key was seen; they stay null if the key is absent.
    var code: Int? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        // Index 1 is message, following the order given to JsonReader.Options.of.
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
    // Checks code before message, so an object lacking both reports code.
    return Success.Json.Xml.Ingest.MultipartFile.Error(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Success.Json.Xml.Ingest.MultipartFile.Error?) {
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
