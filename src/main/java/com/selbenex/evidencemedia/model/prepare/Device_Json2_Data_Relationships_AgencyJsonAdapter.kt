/*
 * Converts an Agency wrapper to and from a JSON object whose only recognised key is data. The
 * nested value is handed to an AgencyData adapter looked up from Moshi when this adapter is built.
 * Unknown keys are skipped, a null data value throws while reading, and a missing data key throws
 * after the object is closed.
 */
package com.selbenex.evidencemedia.model.prepare

import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data.Relationships.Agency
import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data.Relationships.Agency.AgencyData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Device_Json2_Data_Relationships_AgencyJsonAdapter(moshi: Moshi) :
    JsonAdapter<Agency>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val agencyDataAdapter: JsonAdapter<AgencyData> =
      moshi.adapter<AgencyData>(AgencyData::class.java, emptySet(), "data")

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("Device.Json2.Data.Relationships.Agency").append(')') }

  public override fun fromJson(reader: JsonReader): Agency {
    var data_: AgencyData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If data appears more than once, the later value replaces the earlier one.
          data_ = agencyDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Agency(
      data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  /**
   * The output always has exactly the one data key, whatever extra keys the input carried, because
   * skipped keys are not kept.
   */
  public override fun toJson(writer: JsonWriter, value_: Agency?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    agencyDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
