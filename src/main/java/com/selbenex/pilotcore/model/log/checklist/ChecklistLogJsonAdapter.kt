/*
 * Converts ChecklistLog to and from a JSON object with the fields checklistId and completed. On
 * reading, each name is matched against a fixed options table and the value is passed to the
 * string or boolean adapter from the given Moshi instance. The object is built only after the
 * closing brace. On writing, both fields are emitted in a fixed order.
 */
package com.selbenex.pilotcore.model.log.checklist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChecklistLogJsonAdapter(moshi: Moshi) : JsonAdapter<ChecklistLog>() {

  /**
   * The order here sets what selectName returns: 0 for checklistId, 1 for completed, and -1 for
   * any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "checklistId",
    "completed"
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "checklistId"
  )

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
    Boolean::class.javaPrimitiveType!!,
    emptySet(), "completed"
  )

  override fun toString(): String {
    return "GeneratedJsonAdapter(ChecklistLog)"
  }

  override fun fromJson(reader: JsonReader): ChecklistLog {
    reader.beginObject()
    var checklistId: String? = null
    var completed: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once with unexpectedNull. An absent field is different
        // and fails later with missingProperty.
        0 -> checklistId = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull(
            "checklistId", "checklistId", reader
          )
        1 -> completed = booleanAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("completed", "completed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing field throws only here, after the whole object has been read. If a name appears
    // twice, the last value wins.
    return ChecklistLog(
      checklistId = (checklistId
        ?: throw Util.missingProperty("checklistId", "checklistId", reader)),
      completed = (completed
        ?: throw Util.missingProperty("completed", "completed", reader))
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChecklistLog?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checklistId")
    stringAdapter.toJson(writer, value_.checklistId)
    writer.name("completed")
    booleanAdapter.toJson(writer, value_.completed)
    writer.endObject()
  }
}
