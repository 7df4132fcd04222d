/*
 * Reads and writes Checklist.Json1.Pilot as a JSON object with one email string, and hands the
 * string itself to Moshi's String adapter.
 */
package com.selbenex.pilotkit.model.checklist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Checklist_Json1_PilotJsonAdapter(moshi: Moshi) : JsonAdapter<Checklist.Json1.Pilot>() {
  override fun toString(): String = "GeneratedJsonAdapter(" + "Checklist.Json1.Pilot" + ")"


  private val options: JsonReader.Options = JsonReader.Options.of("email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "email")

  /**
   * A repeated email key is read again, so the last one wins. A null email throws at once, and an
   * object without email throws missingProperty after endObject.
   */
  override fun fromJson(reader: JsonReader): Checklist.Json1.Pilot {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Checklist.Json1.Pilot(
        email = email ?: throw Util.missingProperty("email", "email", reader)
    )
  }

  /**
   * The output holds only the email key, and a null Pilot throws NullPointerException instead of
   * writing null.
   */
  override fun toJson(writer: JsonWriter, value_: Checklist.Json1.Pilot?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
