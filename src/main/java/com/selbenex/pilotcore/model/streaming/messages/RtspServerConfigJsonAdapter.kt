/*
 * Converts RtspServerConfig to and from a JSON object whose username, password and port are all
 * required strings, so one string adapter serves all three. fromJson collects each field into a
 * nullable local and throws at the end for any that is still null; toJson writes the three keys in
 * a fixed order.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter that reads and writes [RtspServerConfig] as JSON.
 */
class RtspServerConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtspServerConfig>() {
    /**
     * The index of each name here is the number selectName returns, so its order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("username",
            "password", "port")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "username")


    override fun toString(): String = "GeneratedJsonAdapter(RtspServerConfig)"

    override fun fromJson(reader: JsonReader): RtspServerConfig {
        var username: String? = null
        var password: String? = null
        var port: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
                        "username", reader)

                1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                        "password", reader)

                // Port is read and kept as a string; a JSON null here throws unexpectedNull at
                // once, while a missing key is only reported after the object ends.
                2 -> port = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("port",
                        "port", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checks run in parameter order, so with several keys missing the error names username
        // first, then password.
        return RtspServerConfig(
                username = username ?: throw Util.missingProperty("username", "username", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader),
                port = port ?: throw Util.missingProperty("port", "port", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RtspServerConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("port")
        stringAdapter.toJson(writer, value_.port)
        writer.endObject()
    }
}
