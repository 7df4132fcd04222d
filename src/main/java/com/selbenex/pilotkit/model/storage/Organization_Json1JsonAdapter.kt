/*
 * Converts Organization.Json1, a five-field object whose properties are all plain strings, to and
 * from JSON. One String adapter from Moshi handles every field, including deviceName and token,
 * which stay plain strings in this shape. Reading accepts keys in any order and skips unknown
 * ones, but rejects null values and missing keys. Writing emits all five keys and refuses a null
 * Json1.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.model.storage.Organization.Json1
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Organization_Json1JsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json1>() {

    /**
     * Indices 0 to 4 here drive the when branches in fromJson. The organization key is orgId, not
     * the id used by the Organization adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deviceId",
        "deviceName",
        "installationId",
        "orgId",
        "token"
    )

    /**
     * Shared by all five properties. The "deviceId" argument only labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "deviceId"
    )

    override fun toJson(writer: JsonWriter, value: Json1?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("deviceName")
        stringAdapter.toJson(writer, value.deviceName)
        writer.name("installationId")
        stringAdapter.toJson(writer, value.installationId)
        writer.name("orgId")
        stringAdapter.toJson(writer, value.orgId)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }

    /**
     * A duplicated key keeps the last value read. A null value fails at once, while an absent key
     * fails only after the object is closed.
     */
    override fun fromJson(reader: JsonReader): Json1 {
        var deviceId: String? = null
        var deviceName: String? = null
        var installationId: String? = null
        var orgId: String? = null
        var token: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Example: for {"orgId":"o","extra":1,...}, orgId selects branch 3, and extra returns
            // -1 and is skipped.
            when (reader.selectName(options)) {
                0 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deviceId",
                        "deviceId",
                        reader
                    )
                }

                1 -> {
                    deviceName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deviceName",
                        "deviceName",
                        reader
                    )
                }

                2 -> {
                    installationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "installationId",
                        "installationId",
                        reader
                    )
                }

                3 -> {
                    orgId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orgId",
                        "orgId",
                        reader
                    )
                }

                4 -> {
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "token",
                        "token",
                        reader
                    )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested structures included, which keeps
                    // the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All properties are required
        if (deviceId === null) {
            // Only the first absent property in this order is reported, so a body missing both
            // deviceName and token fails naming deviceName.
            throw Util.missingProperty("deviceId", "deviceId", reader)
        }
        if (deviceName === null) {
            throw Util.missingProperty("deviceName", "deviceName", reader)
        }
        if (installationId === null) {
            throw Util.missingProperty("installationId", "installationId", reader)
        }
        if (orgId === null) {
            throw Util.missingProperty("orgId", "orgId", reader)
        }
        if (token === null) {
            throw Util.missingProperty("token", "token", reader)
        }
        // Each local has passed its null check above, so it is smart-cast to String here.
        return Json1(
            deviceId = deviceId,
            deviceName = deviceName,
            installationId = installationId,
            orgId = orgId,
            token = token
        )
    }

    /**
     * The capacity 40 is the exact label length: 21 for the prefix, 18 for Organization.Json1 and
     * 1 for the parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("Organization.Json1").append(')')
    }
}
