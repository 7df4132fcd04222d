/*
 * Converts LoginResponse to and from a JSON object with email, accessToken, idToken, refreshToken
 * and expires. Realm and ssoState never appear in the JSON. Each value goes through an adapter
 * taken from Moshi at construction. Reading accepts the keys in any order and requires only email.
 * Writing visits the five properties in a fixed order.
 */
package com.selbenex.pilotcore.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class LoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResponse>() {
    @Volatile
    private var constructorRef: Constructor<LoginResponse>? = null
    /**
     * Positions in this list map to the when branches 0 to 4 in fromJson, so reordering the names
     * would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "accessToken", "idToken", "refreshToken", "expires")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")
    /**
     * Shared by all three token fields; a JSON null for any of them becomes null rather than an
     * error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "accessToken")
    /**
     * How a Date is parsed and written depends on the adapter that moshi supplies for Date.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "expires")

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("LoginResponse").append(')') }

    override fun fromJson(reader: JsonReader): LoginResponse {
        var email: String? = null
        var accessToken: String? = null
        var idToken: String? = null
        var refreshToken: String? = null
        var expires: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Email is the only required key: a JSON null throws here, and an absent key
                // throws after the loop.
                0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                1 -> accessToken = nullableStringAdapter.fromJson(reader)
                2 -> idToken = nullableStringAdapter.fromJson(reader)
                3 -> refreshToken = nullableStringAdapter.fromJson(reader)
                // Tokens or expires that are absent stay null, the same result as an explicit JSON
                // null.
                4 -> expires = nullableDateAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped, including any realm or ssoState key present in the
                    // input.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that the reader is positioned after this object before the
        // result is built.
        reader.endObject()
        // realm and ssoState are transient and take their defaults
        return LoginResponse(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            accessToken = accessToken,
            idToken = idToken,
            refreshToken = refreshToken,
            expires = expires
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Only the five JSON-visible properties are written, so a round trip brings realm and
        // ssoState back as an empty string and a new AuthState.
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("accessToken")
        nullableStringAdapter.toJson(writer, value_.accessToken)
        writer.name("idToken")
        nullableStringAdapter.toJson(writer, value_.idToken)
        writer.name("refreshToken")
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("expires")
        nullableDateAdapter.toJson(writer, value_.expires)
        writer.endObject()
    }
}
