/*
 * Reads and writes AppVersion as a JSON object with Moshi, skipping unknown names. appId is
 * required and non-null, while version may be null or absent and then stays null.
 */
package com.selbenex.pilotkit.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppVersionJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersion>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "appId",
        "version"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "appId")

    /**
     * This uses the same String type as stringAdapter, but its result is kept even when null, so
     * version needs no null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "version")

    override fun toString(): String {
        return "GeneratedJsonAdapter(AppVersion)"
    }

    override fun fromJson(reader: JsonReader): AppVersion {
        var appId: String? = null
        var version: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "appId",
                    "appId",
                    reader
                )

                // A missing version and a null version both give null; for example {"appId":"x"}
                // yields version null.
                1 -> version = nullableStringAdapter.fromJson(reader)
                else -> {}
            }
        }

        reader.endObject()

        // Only appId is checked after the loop; a missing appId throws missingProperty.
        return AppVersion(
            appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
            version = version
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppVersion?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("version")
        // A null version is passed to the nullable adapter rather than being skipped here.
        nullableStringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
