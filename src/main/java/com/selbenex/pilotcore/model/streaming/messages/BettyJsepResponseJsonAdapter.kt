/*
 * Converts BettyJsepResponse to and from a JSON object with "type" and "sdp" fields, both handled
 * by one String adapter. fromJson fills each field as its name appears, skips unknown names, and
 * throws if either value is null or absent. toJson rejects a null value.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * NB: this is an auto-generated Moshi adapter.
 */
class BettyJsepResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BettyJsepResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "sdp")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BettyJsepResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): BettyJsepResponse {
    var type: String? = null
    var sdp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the name's index in options (0 for type, 1 for sdp) or -1 for any other
      // name. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> sdp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdp", "sdp",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checked only after the whole object is read, so {"type":"offer"} throws missingProperty for
    // sdp.
    return BettyJsepResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        sdp = sdp ?: throw Util.missingProperty("sdp", "sdp", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BettyJsepResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("sdp")
    stringAdapter.toJson(writer, value_.sdp)
    writer.endObject()
  }
}
