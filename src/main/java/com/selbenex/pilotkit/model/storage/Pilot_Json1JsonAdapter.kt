/*
 * Converts Pilot.Json1 to and from a JSON object with keys id, idToken, profile and refreshToken.
 * fromJson collects values in any order into nullable locals and skips unknown keys. Once the
 * object ends, it builds the result, while toJson writes all four keys back in a fixed order.
 * Every field is required and none has a default, so there is no mask and no reflective
 * constructor.
 */
package com.selbenex.pilotkit.model.storage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Pilot_Json1JsonAdapter(moshi: Moshi) : JsonAdapter<Pilot.Json1>() {
  /**
   * Positions 0 to 3 here are the indices the when branches match on.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "idToken", "profile", "refreshToken")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * The nested profile object is handled by whatever adapter Moshi resolves for
   * Pilot.Json1.Profile, and its errors propagate out of this fromJson.
   */
  private val profileAdapter: JsonAdapter<Pilot.Json1.Profile> =
      moshi.adapter(Pilot.Json1.Profile::class.java, emptySet(), "profile")

  override fun fromJson(reader: JsonReader): Pilot.Json1 {
    var id: String? = null
    var idToken: String? = null
    var profile: Pilot.Json1.Profile? = null
    var refreshToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for any key throws unexpectedNull at once, while an absent key is detected
          // only after endObject. A repeated key keeps its last value.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          idToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idToken",
              "idToken", reader)
        }
        2 -> {
          profile = profileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profile",
              "profile", reader)
        }
        3 -> {
          refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
              "refreshToken", reader)
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in parameter order, so when several are absent the error names the
    // first: id, then idToken, profile and refreshToken.
    return Pilot.Json1(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        idToken = idToken ?: throw Util.missingProperty("idToken", "idToken", reader),
        profile = profile ?: throw Util.missingProperty("profile", "profile", reader),
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refreshToken",
            reader)
    )
  }

  /**
   * Null input throws instead of writing a JSON null; callers must wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Pilot.Json1?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("idToken")
    stringAdapter.toJson(writer, value_.idToken)
    writer.name("profile")
    profileAdapter.toJson(writer, value_.profile)
    writer.name("refreshToken")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.endObject()
  }

  /**
   * 33 is the exact length: 21 for the prefix, 11 for "Pilot.Json1" and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Pilot.Json1").append(')')
    }
}
