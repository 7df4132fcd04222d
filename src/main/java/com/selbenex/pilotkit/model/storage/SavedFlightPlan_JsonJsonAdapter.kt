/*
 * Converts SavedFlightPlan.Json to and from a JSON object with the keys id, archived and rawData.
 * fromJson ignores unknown keys and throws on an explicit null. After the object ends it also
 * throws on any absent key, then calls the constructor directly, since no property has a default.
 * toJson writes the three keys in order and rejects a null value.
 */
package com.selbenex.pilotkit.model.storage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SavedFlightPlan_JsonJsonAdapter(moshi: Moshi) : JsonAdapter<SavedFlightPlan.Json>() {
    /**
     * selectName returns 0, 1 or 2 in this order, and these indices match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "archived", "rawData")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * A JSON null read here does not get stored; the caller turns it into an unexpectedNull error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
      "archived")

    override fun toString(): String {
        return "GeneratedJsonAdapter(SavedFlightPlan.Json)"
    }

    override fun fromJson(reader: JsonReader): SavedFlightPlan.Json {
        // Kept nullable so that an absent key can be detected after the loop.
        var id: String? = null
        var archived: Boolean? = null
        var rawData: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 marks an unknown key, whose name and value are skipped. A repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    archived = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archived", "archived",
                      reader)
                }
                2 -> {
                    rawData = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawData", "rawData", reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so if both id and rawData are absent the
        // error names id.
        return SavedFlightPlan.Json(id ?: throw Util.missingProperty("id", "id", reader), archived
          ?: throw Util.missingProperty("archived", "archived", reader), rawData ?: throw
          Util.missingProperty("rawData", "rawData", reader))
    }

    override fun toJson(writer: JsonWriter, value_: SavedFlightPlan.Json?) {
        // A null value throws here instead of producing JSON null, so nullable use needs a
        // nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("archived")
        booleanAdapter.toJson(writer, value_.archived)
        writer.name("rawData")
        stringAdapter.toJson(writer, value_.rawData)
        writer.endObject()
    }
}
