/*
 * Converts CommandBody to and from a JSON object whose only required member is the string
 * "command". Parsing loops over all names, stores command and discards any other name and its
 * value. A missing command raises an error after the object closes. Writing emits command alone.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CommandBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CommandBody>() {
    /**
     * selectName returns 0 for "command" and -1 for any other name, which drives the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("command")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "command")

    override fun toString(): String {
        return buildString(33) { append("GeneratedJsonAdapter(").append("CommandBody").append(')') }
    }

    override fun fromJson(reader: JsonReader): CommandBody {
        var command: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Explicit null is an error; a repeated "command" key overwrites the earlier
                // value.
                0 -> command = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("command", "command", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CommandBody(
            command = command ?: throw Util.missingProperty("command", "command", reader)
        )
    }

    /**
     * Writing a null CommandBody needs the nullSafe wrapper; otherwise this throws.
     */
    override fun toJson(writer: JsonWriter, value_: CommandBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("command")
        stringAdapter.toJson(writer, value_.command)
        writer.endObject()
    }
}
