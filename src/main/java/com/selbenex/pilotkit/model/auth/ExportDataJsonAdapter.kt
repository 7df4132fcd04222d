/*
 * Converts ExportData to and from a JSON object with two required array fields, organizations and
 * pilots. Reading matches each name against a fixed options table and hands each array to an
 * element adapter obtained from Moshi at construction. Unknown keys are skipped. Writing emits
 * both fields in a fixed order.
 */
package com.selbenex.pilotkit.model.auth

import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [ExportData].
 */
class ExportDataJsonAdapter(moshi: Moshi) : JsonAdapter<ExportData>() {
    /**
     * Option indices 0 and 1 are the cases matched in fromJson, so the order here must match those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "organizations",
        "pilots",
    )

    private val arrayOfOrganizationAdapter: JsonAdapter<Array<Organization>> = moshi.adapter(
        Types.arrayOf(Organization::class.java),
        emptySet(),
        "organizations"
    )

    private val arrayOfPilotAdapter: JsonAdapter<Array<Pilot>> = moshi.adapter(
        Types.arrayOf(Pilot::class.java),
        emptySet(),
        "pilots"
    )

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ExportData").append(')')
    }

    override fun fromJson(reader: JsonReader): ExportData {
        var organizations: Array<Organization>? = null
        var pilots: Array<Pilot>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    organizations = arrayOfOrganizationAdapter.fromJson(reader)
                    // An explicit JSON null for this field is rejected at once rather than treated
                    // as absent.
                    if (organizations == null) {
                        throw Util.unexpectedNull("organizations", "organizations", reader)
                    }
                }
                1 -> {
                    pilots = arrayOfPilotAdapter.fromJson(reader)
                    if (pilots == null) {
                        throw Util.unexpectedNull("pilots", "pilots", reader)
                    }
                }
                -1 -> {
                    // Unknown names (index -1) have both their name and value skipped, so extra
                    // keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A field never seen in the object leaves its local null, which is reported here as a
        // missing property; a later duplicate key overwrites an earlier one.
        if (organizations == null) {
            throw Util.missingProperty("organizations", "organizations", reader)
        }
        if (pilots == null) {
            throw Util.missingProperty("pilots", "pilots", reader)
        }

        // The checks above smart-cast both locals to non-null.
        return ExportData(organizations, pilots)
    }

    override fun toJson(writer: JsonWriter, value_: ExportData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("organizations")
        arrayOfOrganizationAdapter.toJson(writer, value_.organizations)
        writer.name("pilots")
        arrayOfPilotAdapter.toJson(writer, value_.pilots)
        writer.endObject()
    }
}
