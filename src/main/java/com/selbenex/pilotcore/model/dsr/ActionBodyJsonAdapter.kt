/*
 * Reads and writes ActionBody as a JSON object with one required string field, statusEnum.
 * fromJson walks every name in the object, keeps the statusEnum value and skips unknown names
 * along with their values. It then throws if the field never appeared. toJson always writes
 * exactly that one field.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ActionBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ActionBody>() {
    /**
     * Matching names against this prebuilt list gives index 0 for statusEnum and -1 for any other
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statusEnum")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "statusEnum")

    override fun toString(): String {
        return buildString(32) { append("GeneratedJsonAdapter(").append("ActionBody").append(')') }
    }

    override fun fromJson(reader: JsonReader): ActionBody {
        var statusEnum: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws at once; if the key repeats, the last value wins.
                0 -> statusEnum = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statusEnum", "statusEnum", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ActionBody(
            statusEnum = statusEnum
                ?: throw Util.missingProperty("statusEnum", "statusEnum", reader)
        )
    }

    /**
     * A null ActionBody is rejected here instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ActionBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statusEnum")
        stringAdapter.toJson(writer, value_.statusEnum)
        writer.endObject()
    }
}
