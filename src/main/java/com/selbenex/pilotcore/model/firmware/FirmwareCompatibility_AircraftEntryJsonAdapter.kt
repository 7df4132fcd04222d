/*
 * Reads and writes an AircraftEntry as an object with the keys "make", "model" and "approved". One
 * String adapter serves both strings, and the list goes through an ApprovedFirmware list adapter,
 * so each element follows that adapter's rules. When reading, all three keys are required and must
 * be non-null. They may come in any order, unknown keys are skipped, and a repeated key overwrites
 * the earlier value.
 */
package com.selbenex.pilotcore.model.firmware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FirmwareCompatibility_AircraftEntryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FirmwareCompatibility.AircraftEntry>() {
  /**
   * The order here fixes the indexes 0, 1 and 2 that fromJson matches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("make", "model", "approved")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "make")

  private val listOfApprovedFirmwareAdapter:
      JsonAdapter<List<FirmwareCompatibility.ApprovedFirmware>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      FirmwareCompatibility.ApprovedFirmware::class.java), emptySet(), "approved")

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("FirmwareCompatibility.AircraftEntry").append(')') }

  public override fun fromJson(reader: JsonReader): FirmwareCompatibility.AircraftEntry {
    var make: String? = null
    var model: String? = null
    var approved: List<FirmwareCompatibility.ApprovedFirmware>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A null value under any of the three keys throws immediately, before the remaining keys are
      // read.
      when (reader.selectName(options)) {
        0 -> make = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("make", "make",
            reader)

        1 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)

        2 -> approved = listOfApprovedFirmwareAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("approved", "approved", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in order make, model, approved, so an object lacking both make and
    // model reports make.
    return FirmwareCompatibility.AircraftEntry(
        make = make ?: throw Util.missingProperty("make", "make", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        approved = approved ?: throw Util.missingProperty("approved", "approved", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FirmwareCompatibility.AircraftEntry?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Output always has the order make, model, approved, whatever order the keys were read in.
    writer.name("make")
    stringAdapter.toJson(writer, value_.make)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("approved")
    listOfApprovedFirmwareAdapter.toJson(writer, value_.approved)
    writer.endObject()
  }
}
