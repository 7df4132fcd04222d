/*
 * Converts Checklist.Json2, a checklist with an id, a name and a list of items, to and from a JSON
 * object. One String adapter serves both id and name, and the items array goes to a List<Item>
 * adapter obtained from Moshi. Reading accepts the keys in any order and skips unknown ones.
 * Writing emits id, name and checklistItems in that order.
 */
package com.selbenex.pilotkit.model.checklist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Checklist_Json2JsonAdapter(moshi: Moshi) : JsonAdapter<Checklist.Json2>() {
  override fun toString(): String = "GeneratedJsonAdapter(" + "Checklist.Json2" + ")"


  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "checklistItems")

  /**
   * Shared by id and name. The last argument only labels the adapter in Moshi error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val listOfItemAdapter: JsonAdapter<List<Checklist.Json2.Item>> =
      moshi.adapter<List<Checklist.Json2.Item>>(Types.newParameterizedType(List::class.java,
      Checklist.Json2.Item::class.java), emptySet(), "checklistItems")

  /**
   * An empty checklistItems array is accepted and yields an empty list. A null value for any of
   * the three keys, or any missing key, throws.
   */
  override fun fromJson(reader: JsonReader): Checklist.Json2 {
    var id: String? = null
    var name: String? = null
    var checklistItems: List<Checklist.Json2.Item>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> checklistItems = listOfItemAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("checklistItems", "checklistItems", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Checklist.Json2(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        checklistItems = checklistItems ?: throw Util.missingProperty("checklistItems",
            "checklistItems", reader)
    )
  }

  /**
   * Null input throws NullPointerException, so nothing is written for it.
   */
  override fun toJson(writer: JsonWriter, value_: Checklist.Json2?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("checklistItems")
    listOfItemAdapter.toJson(writer, value_.checklistItems)
    writer.endObject()
  }
}
