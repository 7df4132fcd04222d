/*
 * Reads and writes BettyResponseData as a JSON object with one required Long "id" key, ignoring
 * any other keys on read.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BettyResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<BettyResponseData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(BettyResponseData)"

    override fun fromJson(reader: JsonReader): BettyResponseData {
        var id: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "id" and -1 for any other name, which is skipped along with
            // its value. E.g. {"id":5,"x":true} yields BettyResponseData(5), and a repeated id
            // keeps the last one.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no id key throws missingProperty here, after the whole object has been
        // consumed.
        return BettyResponseData(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BettyResponseData?) {
        // Null is rejected rather than written as JSON null, unlike in the request adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
