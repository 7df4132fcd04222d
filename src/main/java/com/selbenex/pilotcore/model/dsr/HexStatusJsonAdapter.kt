/*
 * Converts HexStatus objects to and from a JSON object with the keys status, firmware_version,
 * warn_message and error_message. The value of each key goes to a delegate adapter taken from the
 * Moshi instance in the constructor, so nested Status and FirmwareVersion values are handled by
 * whatever adapters Moshi returns for those types. fromJson collects values into local nullables
 * in any key order and builds the object only after the closing brace. toJson writes the four keys
 * in a fixed order.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class HexStatusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HexStatus>() {
  /**
   * The index order here must match the when branches in fromJson. selectName returns 0 for status
   * through 3 for error_message, or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "firmware_version",
      "warn_message", "error_message")

  private val statusAdapter: JsonAdapter<HexStatus.Status> =
      moshi.adapter(HexStatus.Status::class.java, emptySet(), "status")

  private val listOfFirmwareVersionAdapter: JsonAdapter<List<HexStatus.FirmwareVersion>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      HexStatus.FirmwareVersion::class.java), emptySet(), "firmware_version")

  /**
   * One String adapter serves both warn_message and error_message. The name passed here only
   * labels lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "warn_message")

  /**
   * The capacity of 31 is the 21-character prefix plus 9 for HexStatus plus the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(")
      append("HexStatus")
      append(')')
    }

  override fun fromJson(reader: JsonReader): HexStatus {
    var status: HexStatus.Status? = null
    var firmware_version: List<HexStatus.FirmwareVersion>? = null
    var warn_message: String? = null
    var error_message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null fails here with unexpectedNull. A repeated key overwrites
        // the earlier value.
        0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        1 -> firmware_version = listOfFirmwareVersionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("firmware_version", "firmware_version", reader)
        2 -> warn_message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("warn_message",
            "warn_message", reader)
        3 -> error_message = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("error_message", "error_message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If any of the four keys is absent from the object, missingProperty throws, so all four are
    // required even though unknown keys are tolerated.
    return HexStatus(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        firmware_version = firmware_version ?: throw Util.missingProperty("firmware_version",
            "firmware_version", reader),
        warn_message = warn_message ?: throw Util.missingProperty("warn_message", "warn_message",
            reader),
        error_message = error_message ?: throw Util.missingProperty("error_message",
            "error_message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HexStatus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("firmware_version")
    listOfFirmwareVersionAdapter.toJson(writer, value_.firmware_version)
    writer.name("warn_message")
    stringAdapter.toJson(writer, value_.warn_message)
    writer.name("error_message")
    stringAdapter.toJson(writer, value_.error_message)
    writer.endObject()
  }
}
