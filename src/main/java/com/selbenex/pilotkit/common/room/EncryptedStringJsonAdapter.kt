/*
 * Moshi adapter that reads and writes an EncryptedString as a JSON object with one "value" field,
 * handing the string itself to Moshi's String adapter. On read it tolerates extra fields, but
 * "value" must be present and non-null.
 */
package com.selbenex.pilotkit.common.room

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class EncryptedStringJsonAdapter(moshi: Moshi):
    JsonAdapter<EncryptedString>() {
    /**
     * Options lets selectName return 0 for "value" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "value"
    )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): EncryptedString {
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "value" throws here instead of being kept.
                0 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "value__",
                    "value",
                    reader
                )
                -1 -> {
                    // Unknown names are skipped together with their values, so
                    // {"value":"x","extra":1} still reads as EncryptedString("x").
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "value" never appeared, missingProperty is thrown after the object has been closed.
        return EncryptedString(
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: EncryptedString?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("EncryptedString").append(')')
    }
}
