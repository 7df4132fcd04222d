/*
 * Lets Gson carry protobuf ByteString fields as Base64 text. serialize writes the bytes with the
 * standard Base64 alphabet and padding, and deserialize decodes that text into a new ByteString.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.protobuf.ByteString

import java.lang.reflect.Type

class ByteStringAdapter : JsonSerializer<ByteString>, JsonDeserializer<ByteString> {
    override fun serialize(
        src: ByteString?, typeOfSrc: Type?, context: JsonSerializationContext?
    ): JsonElement {
        // For example, the bytes 01 02 03 become "AQID".
        val base64 = java.util.Base64.getEncoder().encodeToString(src?.toByteArray())
        return JsonPrimitive(base64)
    }

    override fun deserialize(
        json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): ByteString {
        val base64 = json?.asString
        return if (base64 != null) {
            // Text that is not valid Base64 makes the decoder throw IllegalArgumentException.
            val bytes = java.util.Base64.getDecoder().decode(base64)
            return ByteString.copyFrom(bytes)
        } else {
            // A missing element gives an empty ByteString rather than null.
            ByteString.EMPTY
        }
    }
}
