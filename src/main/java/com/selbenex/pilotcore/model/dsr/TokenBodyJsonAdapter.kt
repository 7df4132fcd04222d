/*
 * Converts TokenBody to and from a JSON object holding one required string key, token. Reading
 * accepts keys in any order and ignores unknown ones. If token appears twice, the last value wins.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TokenBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TokenBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * 31 is the 21 prefix characters plus 9 for TokenBody plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(")
      append("TokenBody")
      append(')')
    }

  override fun fromJson(reader: JsonReader): TokenBody {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input such as {} or {"token": null} fails. The first fails through missingProperty here and
    // the second through unexpectedNull in the loop.
    return TokenBody(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TokenBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
