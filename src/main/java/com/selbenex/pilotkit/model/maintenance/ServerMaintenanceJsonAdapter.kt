/*
 * Reads and writes ServerMaintenance as a JSON object by hand for Moshi. fromJson matches each key
 * against the two option names and hands the value to a String or list adapter, both built once
 * from the given Moshi. Unknown keys are skipped together with their values, and absent keys leave
 * the matching field null. toJson writes both names in a fixed order through the same delegate
 * adapters.
 */
package com.selbenex.pilotkit.model.maintenance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ServerMaintenanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServerMaintenance>() {
    /**
     * The option index order selects the branches in fromJson, so index 0 must stay serialNumber
     * and index 1 must stay overdueMaintenances.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("serialNumber",
            "overdueMaintenances")

    /**
     * The empty set means that no qualifier annotations are applied to the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "serialNumber")

    private val nullableListOfServerScheduledMaintenanceAdapter:
            JsonAdapter<List<ServerScheduledMaintenance>?> =
            moshi.adapter<List<ServerScheduledMaintenance>?>(Types.newParameterizedType(List::class.java,
            ServerScheduledMaintenance::class.java), emptySet(), "overdueMaintenances")

    /**
     * The capacity of 39 is exactly the length of "GeneratedJsonAdapter(ServerMaintenance)".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ServerMaintenance").append(')')
    }

    override fun fromJson(reader: JsonReader): ServerMaintenance? {
        var serialNumber: String? = null
        var overdueMaintenances: List<ServerScheduledMaintenance>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name that is not in options; the reader still sits on
            // that name, so both the name and its value must be skipped.
            when (reader.selectName(options)) {
                0 -> serialNumber = nullableStringAdapter.fromJson(reader)
                1 -> overdueMaintenances = nullableListOfServerScheduledMaintenanceAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that the caller's reader continues after this object.
        reader.endObject()
        return ServerMaintenance(
                serialNumber = serialNumber,
                overdueMaintenances = overdueMaintenances
                )
    }

    override fun toJson(writer: JsonWriter, value: ServerMaintenance?) {
        // A null value throws instead of being written; the message points to wrapping the adapter
        // in nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("serialNumber")
        nullableStringAdapter.toJson(writer, value.serialNumber)
        writer.name("overdueMaintenances")
        nullableListOfServerScheduledMaintenanceAdapter.toJson(writer, value.overdueMaintenances)
        writer.endObject()
    }
}
