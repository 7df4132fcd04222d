/*
 * Converts a FirmwareCompatibility to and from a JSON object whose only known key is "aircraft",
 * and hands the list itself to an AircraftEntry list adapter obtained from the Moshi instance.
 * Reading requires that key with a non-null value, and any other keys are skipped.
 */
package com.selbenex.pilotcore.model.firmware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FirmwareCompatibilityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FirmwareCompatibility>() {
  /**
   * selectName returns 0 for "aircraft" and -1 for any name outside this set.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("aircraft")

  private val listOfAircraftEntryAdapter: JsonAdapter<List<FirmwareCompatibility.AircraftEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      FirmwareCompatibility.AircraftEntry::class.java), emptySet(), "aircraft")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("FirmwareCompatibility").append(')') }

  public override fun fromJson(reader: JsonReader): FirmwareCompatibility {
    var aircraft: List<FirmwareCompatibility.AircraftEntry>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here at once, so it is reported as an unexpected null rather than as
        // a missing property.
        0 -> aircraft = listOfAircraftEntryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aircraft", "aircraft", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, aircraft is still null and construction fails with a
    // missing-property error.
    return FirmwareCompatibility(
        aircraft = aircraft ?: throw Util.missingProperty("aircraft", "aircraft", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FirmwareCompatibility?) {
    if (value_ == null) {
      // Writing null is rejected; callers that need it wrap the adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aircraft")
    listOfAircraftEntryAdapter.toJson(writer, value_.aircraft)
    writer.endObject()
  }
}
