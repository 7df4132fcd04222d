/*
 * Converts Organization.Json2, an eleven-field object, to and from JSON. Four properties are
 * required: appId, organizationDeviceName, organizationId and pilotDeviceAlias. Reading fails if
 * any of them is absent or null. The other seven accept JSON null or absence and come through as
 * null. Both groups use a String adapter obtained from Moshi in the same way; they differ only in
 * declared nullability and in whether fromJson checks the result.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.model.storage.Organization.Json2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Organization_Json2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<Json2>() {

    /**
     * This order fixes the indices 0 to 10 used by the when branches in fromJson, so changing one
     * means changing the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "appId",
        "deviceId",
        "installationId",
        "organizationDeviceName",
        "organizationId",
        "pilotDeviceAlias",
        "manufacturer",
        "model",
        "serial",
        "token",
        "version"
    )

    /**
     * Used only for the four required properties, and each read is followed by a null check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "appId"
    )

    /**
     * Requested exactly like stringAdapter. Its String? type lets results go straight into
     * nullable locals without a check. It serves deviceId, installationId, manufacturer, model,
     * serial, token and version.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "deviceId"
    )

    override fun toJson(writer: JsonWriter, value: Json2?) {
        // A null Json2 is refused here, but null fields inside a Json2 are passed on to
        // nullableStringAdapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // writer.name is called for all eleven keys, optional ones included, in a fixed order that
        // fromJson does not rely on.
        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("installationId")
        nullableStringAdapter.toJson(writer, value.installationId)
        writer.name("organizationDeviceName")
        stringAdapter.toJson(writer, value.organizationDeviceName)
        writer.name("organizationId")
        stringAdapter.toJson(writer, value.organizationId)
        writer.name("pilotDeviceAlias")
        stringAdapter.toJson(writer, value.pilotDeviceAlias)
        writer.name("manufacturer")
        nullableStringAdapter.toJson(writer, value.manufacturer)
        writer.name("model")
        nullableStringAdapter.toJson(writer, value.model)
        writer.name("serial")
        nullableStringAdapter.toJson(writer, value.serial)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value.token)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    /**
     * Optional locals start as null, so an absent optional key and one set to JSON null give the
     * same result; for example, {"model":null} and a body without model both leave model null. If
     * a key repeats, the last value is kept.
     */
    override fun fromJson(reader: JsonReader): Json2 {
        var appId: String? = null
        var deviceId: String? = null
        var installationId: String? = null
        var organizationDeviceName: String? = null
        var organizationId: String? = null
        var pilotDeviceAlias: String? = null
        var manufacturer: String? = null
        var model: String? = null
        var serial: String? = null
        var token: String? = null
        var version: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "appId",
                        "appId",
                        reader
                    )
                }

                1 -> {
                    // There is no null check here, so a JSON null simply stores null.
                    deviceId = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    installationId = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    organizationDeviceName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "organizationDeviceName",
                            "organizationDeviceName",
                            reader
                        )
                }

                4 -> {
                    organizationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "organizationId",
                        "organizationId",
                        reader
                    )
                }

                5 -> {
                    pilotDeviceAlias = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pilotDeviceAlias", "pilotDeviceAlias", reader)
                }

                6 -> {
                    manufacturer = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    model = nullableStringAdapter.fromJson(reader)
                }

                8 -> {
                    serial = nullableStringAdapter.fromJson(reader)
                }

                9 -> {
                    token = nullableStringAdapter.fromJson(reader)
                }

                10 -> {
                    version = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole unknown value, nested structures included, so
                    // the next loop pass starts on a key.
                    reader.skipValue()
                }
            }
        }
        // Only the four required locals are checked after the object closes, and the first absent
        // one in check order is the one reported.
        reader.endObject()

        // Non-nullable properties are required
        if (appId === null) {
            throw Util.missingProperty("appId", "appId", reader)
        }
        if (organizationDeviceName === null) {
            throw Util.missingProperty("organizationDeviceName", "organizationDeviceName", reader)
        }
        if (organizationId === null) {
            throw Util.missingProperty("organizationId", "organizationId", reader)
        }
        if (pilotDeviceAlias === null) {
            throw Util.missingProperty("pilotDeviceAlias", "pilotDeviceAlias", reader)
        }
        // The four required values are smart-cast to String after their checks. The seven optional
        // ones pass through as read, possibly null.
        return Json2(
            appId = appId,
            deviceId = deviceId,
            installationId = installationId,
            organizationDeviceName = organizationDeviceName,
            organizationId = organizationId,
            pilotDeviceAlias = pilotDeviceAlias,
            manufacturer = manufacturer,
            model = model,
            serial = serial,
            token = token,
            version = version
        )
    }

    /**
     * The capacity 40 matches the label length: 21 for the prefix, 18 for Organization.Json2 and 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("Organization.Json2").append(')')
    }
}
