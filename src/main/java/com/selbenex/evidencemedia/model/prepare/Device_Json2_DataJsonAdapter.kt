/*
 * Reads and writes Device.Json2.Data as an object with attributes and relationships members,
 * delegating each to the Moshi adapter for its type. Both members are required when reading, and
 * both are always written, attributes first. The reader keeps whatever value of each member it saw
 * last.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Device_Json2_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Device.Json2.Data>() {
    /**
     * selectName maps attributes to 0, relationships to 1 and any other name to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("attributes", "relationships")
    private val attributesAdapter: JsonAdapter<Device.Json2.Data.Attributes> =
        moshi.adapter(Device.Json2.Data.Attributes::class.java, emptySet(), "attributes")

    /**
     * This adapter is looked up by type, so how agency and owner are written depends on what Moshi
     * supplies for Relationships.
     */
    private val relationshipsAdapter: JsonAdapter<Device.Json2.Data.Relationships> =
        moshi.adapter(Device.Json2.Data.Relationships::class.java, emptySet(), "relationships")

    override fun fromJson(reader: JsonReader): Device.Json2.Data {
        var attributes_: Device.Json2.Data.Attributes? = null
        var relationships_: Device.Json2.Data.Relationships? = null
        // Members may arrive in any order, each is stored when seen, and a repeated name
        // overwrites the earlier value.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null attributes value throws at once, before the remaining members are read.
                0 -> attributes_ =
                    attributesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attributes", "attributes", reader)
                1 -> relationships_ =
                    relationshipsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relationships", "relationships", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown members are skipped with their whole value so the reader stays
                    // aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // attributes is checked before relationships, so when both are missing the error names
        // attributes.
        return Device.Json2.Data(
            attributes = attributes_ ?: throw Util.missingProperty("attributes", "attributes", reader),
            relationships = relationships_ ?: throw Util.missingProperty("relationships", "relationships", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Device.Json2.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Only the two constructor properties are written, and this call order sets their order in
        // the output.
        writer.beginObject()
        writer.name("attributes")
        attributesAdapter.toJson(writer, value_.attributes)
        writer.name("relationships")
        relationshipsAdapter.toJson(writer, value_.relationships)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("Device.Json2.Data").append(')')
    }
}
