/*
 * Converts Checklist.Json1 to and from a JSON object with the keys pilot and teamIds. Reading
 * hands the pilot object to a Pilot adapter and the teamIds array to a list-of-String adapter,
 * both fetched from Moshi at construction. Writing emits the same two keys in a fixed order.
 */
package com.selbenex.pilotkit.model.checklist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Checklist_Json1JsonAdapter(moshi: Moshi) : JsonAdapter<Checklist.Json1>() {
  override fun toString(): String = "GeneratedJsonAdapter(" + "Checklist.Json1" + ")"


  /**
   * selectName returns the index of the matched key in this list, 0 for pilot and 1 for teamIds,
   * or -1 for any other key, and that index drives the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pilot", "teamIds")

  private val pilotAdapter: JsonAdapter<Checklist.Json1.Pilot> = moshi.adapter<Checklist.Json1.Pilot>(Checklist.Json1.Pilot::class.java, emptySet(), "pilot")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "teamIds")

  /**
   * Keys may arrive in any order, and a repeated key is simply read again, so the last one wins.
   * An explicit JSON null throws at once, while a key that never appears throws only after the
   * whole object is read.
   */
  override fun fromJson(reader: JsonReader): Checklist.Json1 {
    var pilot: Checklist.Json1.Pilot? = null
    var teamIds: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> pilot = pilotAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pilot",
            "pilot", reader)
        1 -> teamIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teamIds",
            "teamIds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Checklist.Json1(
        pilot = pilot ?: throw Util.missingProperty("pilot", "pilot", reader),
        teamIds = teamIds ?: throw Util.missingProperty("teamIds", "teamIds", reader)
    )
  }

  /**
   * A null value is rejected with NullPointerException instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Checklist.Json1?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pilot")
    pilotAdapter.toJson(writer, value_.pilot)
    writer.name("teamIds")
    listOfStringAdapter.toJson(writer, value_.teamIds)
    writer.endObject()
  }
}
