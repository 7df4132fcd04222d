/*
 * Maps an Organization to and from a JSON object with fourteen named properties. Reading accepts
 * keys in any order, and writing uses one fixed order. Moshi supplies three member adapters at
 * construction, one each for String, EncryptedString and Boolean, and each property goes through
 * the matching one. fromJson collects values into local nullable variables and builds the
 * Organization only after every property has been seen with a non-null value. toJson throws on a
 * null Organization, so callers that need null must wrap the adapter with nullSafe.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.common.room.EncryptedString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [Organization].
 */
class OrganizationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Organization>() {

    /**
     * Key table for selectName, which returns the position of the matched key or -1. The when
     * branches in fromJson depend on this exact order, so inserting or reordering a name here
     * shifts every later index and must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "deviceId",
        "deviceName",
        "installationId",
        "isDsrEnabled",
        "token",
        "isFratEnabled",
        "isCtaEnabled",
        "isScreenSharingEnabled",
        "canDeskFly",
        "isArEnabled",
        "removeAxonBranding",
        "isAxonEdition", "isManualMslCorrectionEnabled",
    )

    /**
     * Shared by id, deviceId and installationId. The trailing name only labels Moshi's error
     * report if the lookup fails; it does not bind a key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Serves deviceName and token. Any conversion EncryptedString needs is done by the adapter the
     * Moshi instance provides for that type, not by this class.
     */
    private val encryptedStringAdapter: JsonAdapter<EncryptedString> = moshi.adapter(
        EncryptedString::class.java,
        emptySet(),
        "deviceName"
    )

    /**
     * Serves all nine flag properties, from isDsrEnabled through isManualMslCorrectionEnabled.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isDsrEnabled"
    )

    override fun toJson(writer: JsonWriter, value: Organization?) {
        // A null Organization is rejected here rather than written as JSON null; a nullSafe
        // wrapper handles null before this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // writer.name is called for all fourteen keys in a fixed order. fromJson does not rely on
        // that order, so it can change without breaking reading.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("deviceName")
        encryptedStringAdapter.toJson(writer, value.deviceName)
        writer.name("installationId")
        stringAdapter.toJson(writer, value.installationId)
        writer.name("isDsrEnabled")
        booleanAdapter.toJson(writer, value.isDsrEnabled)
        writer.name("token")
        encryptedStringAdapter.toJson(writer, value.token)
        writer.name("isFratEnabled")
        booleanAdapter.toJson(writer, value.isFratEnabled)
        writer.name("isCtaEnabled")
        booleanAdapter.toJson(writer, value.isCtaEnabled)
        writer.name("isScreenSharingEnabled")
        booleanAdapter.toJson(writer, value.isScreenSharingEnabled)
        writer.name("canDeskFly")
        booleanAdapter.toJson(writer, value.canDeskFly)
        writer.name("isArEnabled")
        booleanAdapter.toJson(writer, value.isArEnabled)
        writer.name("removeAxonBranding")
        booleanAdapter.toJson(writer, value.removeAxonBranding)
        writer.name("isAxonEdition")
        booleanAdapter.toJson(writer, value.isAxonEdition)
        writer.name("isManualMslCorrectionEnabled")
        booleanAdapter.toJson(writer, value.isManualMslCorrectionEnabled)
        writer.endObject()
    }

    /**
     * Each recognised key overwrites its local, so if a key appears twice the last value wins. A
     * key present with JSON null fails at once, while a key that never appears fails only after
     * the object closes, so the two cases give different errors.
     */
    override fun fromJson(reader: JsonReader): Organization {
        var id: String? = null
        var deviceId: String? = null
        var deviceName: EncryptedString? = null
        var installationId: String? = null
        var isDsrEnabled: Boolean? = null
        var token: EncryptedString? = null
        var isFratEnabled: Boolean? = null
        var isCtaEnabled: Boolean? = null
        var isScreenSharingEnabled: Boolean? = null
        var canDeskFly: Boolean? = null
        var isArEnabled: Boolean? = null
        var removeAxonBranding: Boolean? = null
        var isAxonEdition: Boolean? = null
        var isManualMslCorrectionEnabled: Boolean? = null

        // beginObject throws if the next token is not the start of an object, for example a
        // top-level array, before any local is set.
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: for {"token": ..., "id": "a"}, selectName yields 5 and then 0, so token and
            // id are filled whatever their order in the input.
            when (reader.selectName(options)) {
                0 -> {
                    // The Elvis throw turns a JSON null into an error that names the property and
                    // the reader's path, instead of leaving id unset.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }

                1 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deviceId",
                        "deviceId",
                        reader
                    )
                }

                2 -> {
                    deviceName = encryptedStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceName", "deviceName", reader)
                }

                3 -> {
                    installationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "installationId",
                        "installationId",
                        reader
                    )
                }

                4 -> {
                    // A JSON null for a flag is rejected too, so no flag ever silently defaults to
                    // false.
                    isDsrEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isDsrEnabled",
                        "isDsrEnabled",
                        reader
                    )
                }

                5 -> {
                    token = encryptedStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("token", "token", reader)
                }

                6 -> {
                    isFratEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isFratEnabled",
                        "isFratEnabled",
                        reader
                    )
                }

                7 -> {
                    isCtaEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isCtaEnabled",
                        "isCtaEnabled",
                        reader
                    )
                }

                8 -> {
                    isScreenSharingEnabled =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isScreenSharingEnabled",
                            "isScreenSharingEnabled",
                            reader
                        )
                }

                9 -> {
                    canDeskFly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "canDeskFly",
                        "canDeskFly",
                        reader
                    )
                }

                10 -> {
                    isArEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isArEnabled",
                        "isArEnabled",
                        reader
                    )
                }

                11 -> {
                    removeAxonBranding =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "removeAxonBranding",
                            "removeAxonBranding",
                            reader
                        )
                }

                12 -> {
                    isAxonEdition = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isAxonEdition",
                        "isAxonEdition",
                        reader
                    )
                }

                13 -> {
                    isManualMslCorrectionEnabled =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isManualMslCorrectionEnabled",
                            "isManualMslCorrectionEnabled",
                            reader
                        )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested objects and arrays included,
                    // which leaves the reader on the next key.
                    reader.skipValue()
                }

            }
        }
        // endObject consumes the closing brace. The required-property checks run only after this,
        // so an absent key is reported once the whole object has been read.
        reader.endObject()

        // All properties are required
        if (id === null) {
            // The checks run in declaration order and stop at the first absent property, so an
            // object lacking both id and token reports only id.
            throw Util.missingProperty("id", "id", reader)
        }
        if (deviceId === null) {
            throw Util.missingProperty("deviceId", "deviceId", reader)
        }
        if (deviceName === null) {
            throw Util.missingProperty("deviceName", "deviceName", reader)
        }
        if (installationId === null) {
            throw Util.missingProperty("installationId", "installationId", reader)
        }
        if (isDsrEnabled === null) {
            throw Util.missingProperty("isDsrEnabled", "isDsrEnabled", reader)
        }
        if (token === null) {
            throw Util.missingProperty("token", "token", reader)
        }
        if (isFratEnabled === null) {
            throw Util.missingProperty("isFratEnabled", "isFratEnabled", reader)
        }
        if (isCtaEnabled === null) {
            throw Util.missingProperty("isCtaEnabled", "isCtaEnabled", reader)
        }
        if (isScreenSharingEnabled === null) {
            throw Util.missingProperty(
                "isScreenSharingEnabled",
                "isScreenSharingEnabled",
                reader
            )
        }
        if (canDeskFly === null) {
            throw Util.missingProperty("canDeskFly", "canDeskFly", reader)
        }
        if (isArEnabled === null) {
            throw Util.missingProperty("isArEnabled", "isArEnabled", reader)
        }
        if (removeAxonBranding === null) {
            throw Util.missingProperty("removeAxonBranding", "removeAxonBranding", reader)
        }
        // == and === act the same when compared with null, so these two checks behave like the
        // ones above.
        if (isAxonEdition == null) {
            throw Util.missingProperty("isAxonEdition", "isAxonEdition", reader)
        }
        if (isManualMslCorrectionEnabled == null) {
            throw Util.missingProperty(
                "isManualMslCorrectionEnabled",
                "isManualMslCorrectionEnabled",
                reader
            )
        }

        // Each local has passed its null check by now, so it is smart-cast to its non-null type
        // for the constructor.
        return Organization(
            id = id,
            deviceId = deviceId,
            deviceName = deviceName,
            installationId = installationId,
            isDsrEnabled = isDsrEnabled,
            token = token,
            isFratEnabled = isFratEnabled,
            isCtaEnabled = isCtaEnabled,
            isScreenSharingEnabled = isScreenSharingEnabled,
            canDeskFly = canDeskFly,
            isArEnabled = isArEnabled,
            removeAxonBranding = removeAxonBranding,
            isAxonEdition = isAxonEdition,
            isManualMslCorrectionEnabled = isManualMslCorrectionEnabled
        )
    }

    /**
     * The 34 is an initial capacity equal to the label length: 21 characters for the prefix, 12
     * for Organization and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Organization").append(')')
    }
}
