/*
 * Converts UserInfo to and from JSON with Moshi, mapping the snake_case keys onto the Kotlin
 * properties, so user_sub becomes userId. Reading makes one pass over the object, matches each key
 * by its position in options, and hands the value to a nullable or non-null String adapter.
 * Writing always emits all four keys in a fixed order.
 */
package com.selbenex.pilotkit.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserInfo>() {
    /**
     * Each name's index here is the case number that selectName returns in fromJson, so reordering
     * this list would send values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("agency_domain", "agency_id",
            "email", "user_sub")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "agencyDomain")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "email")

    override fun toString(): String = StringBuilder(30).append("GeneratedJsonAdapter(")
            .append("UserInfo").append(')').toString()

    override fun fromJson(reader: JsonReader): UserInfo {
        var agencyDomain: String? = null
        var agencyId: String? = null
        var email: String? = null
        var userId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> agencyDomain = nullableStringAdapter.fromJson(reader)
                1 -> agencyId = nullableStringAdapter.fromJson(reader)
                // An explicit null for email throws here at once. A missing email key is caught
                // only after the loop.
                2 -> email = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("email", "email", reader)
                3 -> userId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any nullable field whose key never appeared stays null, so an object holding only email
        // yields a UserInfo with three null fields.
        return UserInfo(
            agencyDomain = agencyDomain,
            agencyId = agencyId,
            email = email ?: throw Util.missingProperty("email", "email", reader),
            userId = userId
        )
    }

    override fun toJson(writer: JsonWriter, value: UserInfo?) {
        // A null UserInfo is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("agency_domain")
        nullableStringAdapter.toJson(writer, value.agencyDomain)
        writer.name("agency_id")
        nullableStringAdapter.toJson(writer, value.agencyId)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("user_sub")
        // userId is written under user_sub, the same key that fromJson reads it from.
        nullableStringAdapter.toJson(writer, value.userId)
        writer.endObject()
    }
}
