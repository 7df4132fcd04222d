/*
 * Reads and writes a Relationships object as a JSON object with the two keys agency and owner.
 * Each value is passed to a nested adapter that is fetched once from the Moshi instance when this
 * adapter is built. fromJson walks the object key by key, keeps the last value seen for each key
 * and skips unknown keys. Only after endObject does it check that both keys were present. toJson
 * always writes both keys in a fixed order, agency then owner.
 */
package com.selbenex.evidencemedia.model.prepare

import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data
import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data.Relationships.Agency
import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data.Relationships.Owner
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Device_Json2_Data_RelationshipsJsonAdapter(moshi: Moshi) : JsonAdapter<Data.Relationships>() {
  /**
   * The index order matters: selectName returns 0 for agency and 1 for owner, which matches the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("agency", "owner")

  private val agencyAdapter: JsonAdapter<Agency> = moshi.adapter<Agency>(Agency::class.java,
      emptySet(), "agency")

  private val ownerAdapter: JsonAdapter<Owner> = moshi.adapter<Owner>(Owner::class.java,
      emptySet(), "owner")

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("Device.Json2.Data.Relationships").append(')') }

  public override fun fromJson(reader: JsonReader): Data.Relationships {
    var agency: Agency? = null
    var owner: Owner? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null under either key fails at once through unexpectedNull. A repeated
      // key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          agency = agencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agency", "agency",
              reader)
        }
        1 -> {
          owner = ownerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner", "owner",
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
    // Both properties are required. A key that never appeared leaves its variable null and throws
    // here, naming the property and the reader path, so no Relationships is built with a missing
    // side.
    return Data.Relationships(
      agency = agency ?: throw Util.missingProperty("agency", "agency", reader),
      owner = owner ?: throw Util.missingProperty("owner", "owner", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Data.Relationships?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("agency")
    agencyAdapter.toJson(writer, value_.agency)
    writer.name("owner")
    ownerAdapter.toJson(writer, value_.owner)
    writer.endObject()
  }
}
