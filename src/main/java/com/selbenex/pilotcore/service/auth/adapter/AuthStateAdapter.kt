/*
 * A Moshi adapter that stores an AppAuth AuthState as a JSON object with one field. That field
 * holds the Base64 of the state's own JSON string, and reading reverses both steps. A null
 * AuthState maps to JSON null in both directions.
 */
package com.selbenex.pilotcore.service.auth.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.text.Charsets
import net.openid.appauth.AuthState

/**
 * The opt-in is required because kotlin.io.encoding.Base64 is marked experimental.
 */
@OptIn(ExperimentalEncodingApi::class)
class AuthStateAdapter {
    private companion object {
        const val NAME_AUTH_STATE_JSON = "authStateJson"
    }

    @FromJson
    fun fromJson(reader: JsonReader): AuthState? {
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            return null
        }
        reader.beginObject()
        val authStateJson: String? =
            when (reader.nextName()) {
                NAME_AUTH_STATE_JSON -> reader.nextString()
                else -> {
                    reader.skipValue()
                    null
                }
            }
        reader.endObject()
        return authStateJson?.let {
            // Bad Base64 or bad AuthState JSON is not caught here, so the exception reaches the
            // Moshi caller.
            AuthState.jsonDeserialize(String(Base64.decode(it), Charsets.UTF_8))
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, authState: AuthState?) {
        if (authState == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name(NAME_AUTH_STATE_JSON)
            .value(
                Base64.encode(
                    authState.jsonSerializeString()
                        .orEmpty()
                        .encodeToByteArray(),
                ),
            )
        writer.endObject()
    }
}
