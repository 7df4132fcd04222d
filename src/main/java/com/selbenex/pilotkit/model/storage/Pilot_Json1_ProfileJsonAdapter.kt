/*
 * Converts Pilot.Json1.Profile to and from a JSON object with eight keys. color and
 * orgLicenseExpires are optional and nullable, while the other six strings are required and must
 * not be null. fromJson reads keys in any order and skips unknown ones. After the object closes,
 * it calls the constructor directly, since no field has a default. toJson writes all eight keys in
 * a fixed order, passing nulls through the nullable adapters.
 */
package com.selbenex.pilotkit.model.storage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

internal class Pilot_Json1_ProfileJsonAdapter(moshi: Moshi) : JsonAdapter<Pilot.Json1.Profile>() {
  /**
   * Positions 0 to 7 match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("color", "email", "firstName",
      "lastName", "orgId", "orgName", "orgLicenseExpires", "devicePin")

  /**
   * Because this adapter is nullable, a JSON null for "color" is accepted and stored as null
   * instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  /**
   * The date's text format is set by whatever adapter the given Moshi instance supplies for
   * java.util.Date; a JSON null or an absent key both leave orgLicenseExpires null.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "orgLicenseExpires")

  override fun fromJson(reader: JsonReader): Pilot.Json1.Profile {
    var color: String? = null
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var orgId: String? = null
    var orgName: String? = null
    var orgLicenseExpires: Date? = null
    var devicePin: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // No null check is needed: null is a valid value, and an absent key leaves the initial
          // null.
          color = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          // Required string keys reject an explicit JSON null here, and an absent key is caught
          // later by missingProperty.
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
        }
        2 -> {
          firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
              "firstName", reader)
        }
        3 -> {
          lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
              "lastName", reader)
        }
        4 -> {
          orgId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgId", "orgId",
              reader)
        }
        5 -> {
          orgName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgName",
              "orgName", reader)
        }
        6 -> {
          orgLicenseExpires = nullableDateAdapter.fromJson(reader)
        }
        7 -> {
          devicePin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("devicePin",
              "devicePin", reader)
        }
      }
    }
    reader.endObject()
    // Missing required keys are reported in parameter order, so with both "email" and "orgId"
    // absent the error names email.
    return Pilot.Json1.Profile(
        color = color,
        email = email ?: throw Util.missingProperty("email", "email", reader),
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        orgId = orgId ?: throw Util.missingProperty("orgId", "orgId", reader),
        orgName = orgName ?: throw Util.missingProperty("orgName", "orgName", reader),
        orgLicenseExpires = orgLicenseExpires,
        devicePin = devicePin ?: throw Util.missingProperty("devicePin", "devicePin", reader)
    )
  }

  /**
   * Null input throws, so callers need nullSafe(). For a null color or orgLicenseExpires, the
   * nullable adapter writes a JSON null, and the writer's own null setting decides what appears.
   */
  override fun toJson(writer: JsonWriter, value_: Pilot.Json1.Profile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("orgId")
    stringAdapter.toJson(writer, value_.orgId)
    writer.name("orgName")
    stringAdapter.toJson(writer, value_.orgName)
    writer.name("orgLicenseExpires")
    nullableDateAdapter.toJson(writer, value_.orgLicenseExpires)
    writer.name("devicePin")
    stringAdapter.toJson(writer, value_.devicePin)
    writer.endObject()
  }

  /**
   * 41 is the exact length: 21 for the prefix, 19 for "Pilot.Json1.Profile" and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Pilot.Json1.Profile").append(')')
    }
}
