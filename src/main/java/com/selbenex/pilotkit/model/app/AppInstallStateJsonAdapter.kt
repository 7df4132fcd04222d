/*
 * Converts AppInstallState to and from a JSON object with Moshi, reading fields by name in any
 * order. fromJson fills three locals from matched names and skips unknown names. It builds the
 * object only after the JSON object ends, so every field must appear with a non-null value. toJson
 * writes the three fields in a fixed order and refuses a null state. Both string fields share one
 * adapter, while pendingApp goes through the InstallableApp adapter from the same Moshi instance.
 */
package com.selbenex.pilotkit.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppInstallStateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppInstallState>() {

    /**
     * Option indices 0, 1 and 2 match the branches in fromJson, so reordering these names without
     * the branches would send values to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "previousAppVersion",
        "previousAppId",
        "pendingApp"
    )

    /**
     * One string adapter serves both previousAppVersion and previousAppId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "previousAppVersion"
        )

    private val installableAppAdapter: JsonAdapter<InstallableApp> =
        moshi.adapter(
            InstallableApp::class.java,
            emptySet(),
            "pendingApp"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(AppInstallState)"
    }

    override fun fromJson(reader: JsonReader): AppInstallState {
        var previousAppVersion: String? = null
        var previousAppId: String? = null
        var pendingApp: InstallableApp? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name overwrites the earlier value, so
            // {"previousAppId":"a","previousAppId":"b"} leaves b.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null throws unexpectedNull at once, unlike an absent field,
                // which fails only after the loop.
                0 -> previousAppVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "previousAppVersion",
                    "previousAppVersion",
                    reader
                )

                1 -> previousAppId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "previousAppId",
                    "previousAppId",
                    reader
                )

                2 -> pendingApp = installableAppAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "pendingApp",
                    "pendingApp",
                    reader
                )

                else -> {}
            }
        }

        reader.endObject()

        // Any field never seen is still null here and throws missingProperty naming that field.
        return AppInstallState(
            previousAppVersion = previousAppVersion ?: throw Util.missingProperty(
                "previousAppVersion",
                "previousAppVersion",
                reader
            ),
            previousAppId = previousAppId ?: throw Util.missingProperty(
                "previousAppId",
                "previousAppId",
                reader
            ),
            pendingApp = pendingApp ?: throw Util.missingProperty("pendingApp", "pendingApp", reader)
        )
    }

    /**
     * Nullable values must go through nullSafe() instead of reaching this method.
     */
    override fun toJson(writer: JsonWriter, value_: AppInstallState?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.apply {
            beginObject()
            name("previousAppVersion")
            stringAdapter.toJson(writer, value_.previousAppVersion)
            name("previousAppId")
            stringAdapter.toJson(writer, value_.previousAppId)
            name("pendingApp")
            installableAppAdapter.toJson(writer, value_.pendingApp)
            endObject()
        }
    }
}
