/*
 * Moshi adapter that converts AlertsLog to and from a JSON object with five required fields.
 * Reading stores each matched field in a nullable local and skips unknown names. It builds the
 * object only after the closing brace, and throws if any field is null or absent. Writing emits
 * the fields in a fixed order and rejects a null value.
 */
package com.selbenex.pilotcore.model.log.alerts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [AlertsLog] with Moshi.
 */
class AlertsLogJsonAdapter(moshi: Moshi) : JsonAdapter<AlertsLog>() {

    /**
     * The order of these names sets the indices that selectName returns, and the when branches in
     * fromJson rely on them: offset is 0 and type is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("offset", "message", "id", "severity", "type")

    /**
     * Each adapter is resolved once per instance; the string and int adapters are each shared by
     * two fields.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "offset")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "severity")

    override fun toString(): String {
        // A capacity of 31 matches the length of GeneratedJsonAdapter(AlertsLog) exactly.
        return StringBuilder(31)
                .append("GeneratedJsonAdapter(").append("AlertsLog").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): AlertsLog {
        var offset: Float? = null
        var message: String? = null
        var id: String? = null
        var severity: Int? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for a known field fails at once, while a repeated name simply overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> offset = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset",
                        "offset", reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "message", "message", reader)
                2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                3 -> severity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "severity", "severity", reader)
                4 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-field checks run after endObject, so the whole object is consumed before an
        // absent field is reported.
        return AlertsLog(
                offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
                message = message ?: throw Util.missingProperty("message", "message", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                severity = severity ?: throw Util.missingProperty("severity", "severity", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlertsLog?) {
        if (value_ == null) {
            // Null input is refused here; wrapping the adapter with nullSafe() lets null be
            // written instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offset")
        floatAdapter.toJson(writer, value_.offset)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("severity")
        intAdapter.toJson(writer, value_.severity)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
