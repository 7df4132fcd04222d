/*
 * Converts Pilot.Json2 to and from a JSON object with keys authComplete, authSession, idToken,
 * refreshToken and userAttributes. Only authComplete is required, and the other four may be absent
 * or null. fromJson reads keys in any order and skips unknown names, then calls the constructor
 * directly. toJson writes all five keys in a fixed order.
 */
package com.selbenex.pilotkit.model.storage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Pilot_Json2JsonAdapter(moshi: Moshi) : JsonAdapter<Pilot.Json2>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("authComplete", "authSession", "idToken", "refreshToken", "userAttributes")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "authComplete")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "authSession")

  /**
   * The nested userAttributes object goes through Moshi's adapter for Pilot.Json2.UserAttributes,
   * and a JSON null or an absent key leaves it null.
   */
  private val nullableUserAttributesAdapter: JsonAdapter<Pilot.Json2.UserAttributes?> =
      moshi.adapter(Pilot.Json2.UserAttributes::class.java, emptySet(), "userAttributes")

  override fun fromJson(reader: JsonReader): Pilot.Json2 {
    var authComplete: Boolean? = null
    var authSession: String? = null
    var idToken: String? = null
    var refreshToken: String? = null
    var userAttributes: Pilot.Json2.UserAttributes? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // authComplete is the only key that rejects an explicit JSON null. An absent key is
          // caught after endObject instead.
          authComplete = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("authComplete", "authComplete", reader)
        }
        1 -> {
          authSession = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          // Unlike Pilot.Json1, idToken and refreshToken here are nullable, so a null or missing
          // token is accepted.
          idToken = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          refreshToken = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          userAttributes = nullableUserAttributesAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // authComplete is the only field checked for absence, and the rest pass through as read, null
    // included.
    return Pilot.Json2(
        authComplete = authComplete ?: throw Util.missingProperty("authComplete", "authComplete",
            reader),
        authSession = authSession,
        idToken = idToken,
        refreshToken = refreshToken,
        userAttributes = userAttributes
    )
  }

  /**
   * Null input throws, so callers need nullSafe(); nullable fields are written through their
   * nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: Pilot.Json2?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authComplete")
    booleanAdapter.toJson(writer, value_.authComplete)
    writer.name("authSession")
    nullableStringAdapter.toJson(writer, value_.authSession)
    writer.name("idToken")
    nullableStringAdapter.toJson(writer, value_.idToken)
    writer.name("refreshToken")
    nullableStringAdapter.toJson(writer, value_.refreshToken)
    writer.name("userAttributes")
    nullableUserAttributesAdapter.toJson(writer, value_.userAttributes)
    writer.endObject()
  }

  /**
   * 33 is the exact length: 21 for the prefix, 11 for "Pilot.Json2" and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Pilot.Json2").append(')')
    }
}
