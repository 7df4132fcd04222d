/*
 * Maps CandidateMessageBody to and from JSON with a Moshi JsonAdapter. fromJson collects
 * candidate, sdpMLineIndex and sdpMid in one pass, skips unknown keys, and builds the object only
 * after the closing brace; toJson writes the three fields in the same order. All three fields are
 * required, and none accepts JSON null.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CandidateMessageBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CandidateMessageBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("candidate", "sdpMLineIndex",
      "sdpMid")

  /**
   * One String adapter serves both candidate and sdpMid.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "candidate")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "sdpMLineIndex")

  /**
   * 42 is the exact output length: 21 for the prefix, 20 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CandidateMessageBody").append(')') }

  override fun fromJson(reader: JsonReader): CandidateMessageBody {
    reader.beginObject()
    var candidate: String? = null
    // The holders start null, so a value still null after the loop means its key never appeared.
    var sdpMLineIndex: Int? = null
    var sdpMid: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> candidate = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("candidate", "candidate", reader)
        1 -> sdpMLineIndex = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sdpMLineIndex", "sdpMLineIndex", reader)
        2 -> sdpMid = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sdpMid", "sdpMid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"candidate":"c","sdpMid":"0"} reaches here with sdpMLineIndex still null and
    // throws missingProperty for it.
    return CandidateMessageBody(
        candidate = candidate ?: throw Util.missingProperty("candidate", "candidate", reader),
        sdpMLineIndex = sdpMLineIndex ?: throw Util.missingProperty("sdpMLineIndex",
            "sdpMLineIndex", reader),
        sdpMid = sdpMid ?: throw Util.missingProperty("sdpMid", "sdpMid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CandidateMessageBody?) {
    // A null value throws at once; a caller that wants null written must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("candidate")
    stringAdapter.toJson(writer, value_.candidate)
    writer.name("sdpMLineIndex")
    intAdapter.toJson(writer, value_.sdpMLineIndex)
    writer.name("sdpMid")
    stringAdapter.toJson(writer, value_.sdpMid)
    writer.endObject()
  }
}
