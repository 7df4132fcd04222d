/*
 * Converts LoginBody to and from a JSON object with one required string key, password. The value
 * is read and written through a String adapter from the supplied Moshi instance, and any other key
 * in the input is skipped.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LoginBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "password")

  /**
   * 31 is the 21 prefix characters plus 9 for LoginBody plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(")
      append("LoginBody")
      append(')')
    }

  override fun fromJson(reader: JsonReader): LoginBody {
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader positioned at the next key.
          // Extra fields such as {"user": 1} therefore do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LoginBody(
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LoginBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
