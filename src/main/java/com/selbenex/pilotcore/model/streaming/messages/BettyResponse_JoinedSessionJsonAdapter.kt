/*
 * Converts a JoinedSession reply between JSON and objects through a Moshi JsonAdapter. fromJson
 * walks the object's keys once, hands each known value to the Moshi adapter for its type, and
 * builds the result before setting rawText on it; toJson writes the same four keys in table order.
 * janus and jsep are required, while transaction and rawText may be null or absent.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BettyResponse_JoinedSessionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BettyResponse.JoinedSession>() {
  /**
   * selectName returns a key's position in this list, so this order fixes the 0 to 3 branches in
   * fromJson; any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("janus", "transaction",
      "jsep", "rawText")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "janus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "transaction")

  private val bettyJsepResponseAdapter: JsonAdapter<BettyJsepResponse> =
      moshi.adapter(BettyJsepResponse::class.java, emptySet(), "jsep")

  /**
   * 49 is the exact length of the result: 21 for the prefix, 27 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("BettyResponse.JoinedSession").append(')') }

  override fun fromJson(reader: JsonReader): BettyResponse.JoinedSession {
      reader.beginObject()
      var janus: String? = null
      var transaction: String? = null
      var jsep: BettyJsepResponse? = null
      var rawText: String? = null
      // Records whether the rawText key appeared at all, so an explicit null is still assigned
      // while an absent key leaves the object's own rawText untouched.
      var rawText_set = false
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> janus = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("janus", "janus", reader)
          1 -> transaction = nullableStringAdapter.fromJson(reader)
          2 -> jsep = bettyJsepResponseAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("jsep", "jsep", reader)
          3 -> {
            rawText = nullableStringAdapter.fromJson(reader)
            rawText_set = true
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
    reader.endObject()
    // A missing janus or jsep key throws missingProperty here, after the whole object is consumed,
    // while an explicit JSON null for them already threw unexpectedNull inside the loop.
    return BettyResponse.JoinedSession(
        janus = janus ?: throw Util.missingProperty("janus", "janus", reader),
        transaction = transaction,
        jsep = jsep ?: throw Util.missingProperty("jsep", "jsep", reader)
    ).also {
      if (rawText_set) {
        it.rawText = rawText
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: BettyResponse.JoinedSession?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("janus")
    stringAdapter.toJson(writer, value_.janus)
    writer.name("transaction")
    nullableStringAdapter.toJson(writer, value_.transaction)
    writer.name("jsep")
    bettyJsepResponseAdapter.toJson(writer, value_.jsep)
    writer.name("rawText")
    nullableStringAdapter.toJson(writer, value_.rawText)
    writer.endObject()
  }
}
