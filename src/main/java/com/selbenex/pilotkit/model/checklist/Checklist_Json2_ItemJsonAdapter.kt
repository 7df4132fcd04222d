/*
 * Converts Checklist.Json2.Item to and from a JSON object with the keys id, name, required and
 * order. id and name share a String adapter, order uses an Int adapter, and required uses a
 * nullable Boolean adapter. required is therefore the only field that may be null or absent.
 * Checklist.fromJson later turns a null required into false.
 */
package com.selbenex.pilotkit.model.checklist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Checklist_Json2_ItemJsonAdapter(moshi: Moshi) : JsonAdapter<Checklist.Json2.Item>() {
  override fun toString(): String = "GeneratedJsonAdapter(" + "Checklist.Json2.Item" + ")"


  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "required", "order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  /**
   * javaObjectType asks Moshi for the boxed Boolean adapter, which accepts JSON null, unlike the
   * primitive one.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "required")

  /**
   * order must be a JSON number that fits in an Int; Moshi's Int adapter throws on fractional or
   * out-of-range values.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "order")

  override fun fromJson(reader: JsonReader): Checklist.Json2.Item {
    var id: String? = null
    var name: String? = null
    var required: Boolean? = null
    var order: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // No null check here, so an explicit null and a missing required key both leave required
        // as null.
        2 -> required = nullableBooleanAdapter.fromJson(reader)
        3 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Checklist.Json2.Item(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        required = required,
        order = order ?: throw Util.missingProperty("order", "order", reader)
    )
  }

  /**
   * When required is null, the nullable Boolean adapter writes a null value for it. A null Item
   * itself throws NullPointerException.
   */
  override fun toJson(writer: JsonWriter, value_: Checklist.Json2.Item?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("required")
    nullableBooleanAdapter.toJson(writer, value_.required)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.endObject()
  }
}
