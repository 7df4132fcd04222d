/*
 * Reads and writes DeviceToken as a JSON object with the keys deviceId and deviceToken. fromJson
 * matches each name against the options table. It reads deviceId through a non-null string adapter
 * and deviceToken through a nullable one, and skips unknown names. A bit mask records whether the
 * defaulted deviceToken was present: if so, the plain constructor is called; otherwise a reflected
 * synthetic constructor receives the mask so Kotlin applies the default. toJson always writes both
 * keys, including a null token.
 */
package com.selbenex.pilotcore.model.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import kotlin.collections.emptySet

class DeviceTokenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceToken>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "deviceToken")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "deviceId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "deviceToken")

    @Volatile
    private var constructorRef: Constructor<DeviceToken>? = null

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("DeviceToken").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DeviceToken {
        var deviceId: String? = null
        var deviceToken: String? = null
        // All bits set means no defaulted parameter has been read yet; bit 1 stands for
        // deviceToken.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for deviceId throws here instead of being stored.
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                1 -> {
                    deviceToken = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 turns -1 into -3, marking deviceToken as given even when its
                    // JSON value was null.
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only deviceToken has a default, so -3 means every parameter was supplied.
        if (mask == -3) {
            return DeviceToken(
                    deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                    deviceToken = deviceToken
            )
        }
        // The reflected constructor is cached after the first lookup.
        val constructor = constructorRef ?: DeviceToken::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return constructor.newInstance(
            deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            deviceToken,
            mask,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceToken?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("deviceToken")
        nullableStringAdapter.toJson(writer, value_.deviceToken)
        writer.endObject()
    }
}
