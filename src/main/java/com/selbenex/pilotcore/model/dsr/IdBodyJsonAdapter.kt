/*
 * Converts IdBody to and from a JSON object whose single required key is request_id, holding a
 * non-null string. Unknown keys are skipped on read, and toJson always emits exactly that one key.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IdBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IdBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("request_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "request_id")

  /**
   * 28 is the 21-character prefix plus 6 for IdBody plus the closing parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(")
      append("IdBody")
      append(')')
    }

  override fun fromJson(reader: JsonReader): IdBody {
    var request_id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A request_id of JSON null throws unexpectedNull here. A missing request_id throws
        // missingProperty after endObject.
        0 -> request_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request_id",
            "request_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IdBody(
        request_id = request_id ?: throw Util.missingProperty("request_id", "request_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IdBody?) {
    // Null input is refused. Callers that need to write null must use the nullSafe wrapper named
    // in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("request_id")
    stringAdapter.toJson(writer, value_.request_id)
    writer.endObject()
  }
}
