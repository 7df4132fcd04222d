/*
 * Converts an Owner wrapper to and from a JSON object whose only recognised key is data. That
 * value is handed to an OwnerData adapter fetched from Moshi when this adapter is built. Other
 * keys are skipped and dropped, so writing the object back produces only the data key.
 */
package com.selbenex.evidencemedia.model.prepare

import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data.Relationships.Owner
import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data.Relationships.Owner.OwnerData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Device_Json2_Data_Relationships_OwnerJsonAdapter(moshi: Moshi) :
    JsonAdapter<Owner>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val ownerDataAdapter: JsonAdapter<OwnerData> =
      moshi.adapter<OwnerData>(OwnerData::class.java, emptySet(), "data")

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("Device.Json2.Data.Relationships.Owner").append(')') }

  public override fun fromJson(reader: JsonReader): Owner {
    var data_: OwnerData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null under data throws here, and a repeated data key overwrites the
          // earlier value.
          data_ = ownerDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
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
    // This is reached only after endObject, so an object that lacks data is rejected with the
    // property name and reader path instead of producing an Owner with a null field.
    return Owner(
      data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Owner?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    ownerDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
