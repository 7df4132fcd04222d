/*
 * Reads and writes HexStatus.FirmwareVersion as a JSON object with two required string keys, name
 * and version, using one String adapter for both. Values are read into locals in any key order,
 * and the object is built only after endObject.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HexStatus_FirmwareVersionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HexStatus.FirmwareVersion>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * 47 is the 21 prefix characters plus 25 for HexStatus.FirmwareVersion plus 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(")
      append("HexStatus.FirmwareVersion")
      append(')')
    }

  override fun fromJson(reader: JsonReader): HexStatus.FirmwareVersion {
    var name: String? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // selectName gives 0 for name and 1 for version. JSON null values are rejected rather than
        // kept.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName must come before skipValue because a -1 result from selectName leaves the
          // unmatched name unread.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction happens after endObject, so a missing key is reported only once the whole
    // object has been consumed.
    return HexStatus.FirmwareVersion(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HexStatus.FirmwareVersion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
