/*
 * Converts Coa.Json to and from JSON with Moshi. fromJson reads fields in any order into nullable
 * locals, then builds the object and fails if a required field is null or missing. toJson writes
 * all five fields in a fixed order. Both directions use the three delegate adapters taken from the
 * Moshi instance at construction.
 */
package com.selbenex.pilotkit.model.mission

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Coa_JsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Coa.Json>() {
    /**
     * selectName returns each name's index in this list, so the order must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "coaId",
            "organizationId",
            "hasCustomImage",
            "imagePath")

    /**
     * One String adapter serves id, coaId and organizationId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "hasCustomImage")

    /**
     * Has the same String type as stringAdapter, but imagePath may be null, so its result is
     * stored without a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "imagePath")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Coa.Json").append(')')
    }

    override fun fromJson(reader: JsonReader): Coa.Json {
        var id: String? = null
        var coaId: String? = null
        var organizationId: String? = null
        var hasCustomImage: Boolean? = null
        var imagePath: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A name not in options yields -1, and a repeated name overwrites the earlier value.
            when (reader.selectName(options)) {
                // A JSON null for a required field fails here at once, unlike an absent field,
                // which is caught after endObject.
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> coaId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coaId",
                        "coaId", reader)
                2 -> organizationId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("organizationId", "organizationId", reader)
                3 -> hasCustomImage = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasCustomImage", "hasCustomImage", reader)
                4 -> imagePath = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required local still null here was never present, so missingProperty is thrown. For
        // example, {"id":"a","coaId":"b","organizationId":"c","hasCustomImage":false} gives
        // imagePath null.
        return Coa.Json(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                coaId = coaId ?: throw Util.missingProperty("coaId", "coaId", reader),
                organizationId = organizationId ?: throw Util.missingProperty("organizationId",
                        "organizationId", reader),
                hasCustomImage = hasCustomImage ?: throw Util.missingProperty("hasCustomImage",
                        "hasCustomImage", reader),
                imagePath = imagePath)
    }

    override fun toJson(writer: JsonWriter, value_: Coa.Json?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The write order is fixed here and does not depend on options, while fromJson accepts any
        // order.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("coaId")
        stringAdapter.toJson(writer, value_.coaId)
        writer.name("organizationId")
        stringAdapter.toJson(writer, value_.organizationId)
        writer.name("hasCustomImage")
        booleanAdapter.toJson(writer, value_.hasCustomImage)
        writer.name("imagePath")
        nullableStringAdapter.toJson(writer, value_.imagePath)
        writer.endObject()
    }
}
