/*
 * Converts ServerScheduledMaintenance to and from JSON objects with Moshi. The constructor looks
 * up three delegate adapters once from the Moshi instance: one for nullable strings, one for
 * nullable booleans and one for nullable string lists. Both directions reuse these adapters.
 * fromJson matches each key to a position in a fixed options table, stores the values in locals
 * and builds the object at the end. toJson writes the fourteen keys in the same order as that
 * table.
 */
package com.selbenex.pilotkit.model.maintenance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ServerScheduledMaintenanceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ServerScheduledMaintenance>() {
    /**
     * selectName returns positions in this list, and fromJson branches on them. For example,
     * "archived" is index 5. Adding or reordering a name means renumbering the matching branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "scheduledMaintenanceName",
        "maintenanceType",
        "name",
        "dueDate",
        "archived",
        "future",
        "scheduledMaintenanceAssignedUser",
        "hardwareSerialNumber",
        "scheduledMaintenanceProcedureNames",
        "scheduledMaintenanceType",
        "scheduledMaintenancePeriodValue",
        "periodValue",
        "periodUnit",
    )

    /**
     * One adapter serves all eleven String properties, both when reading and when writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    // Boxed Boolean type so that JSON nulls are accepted.
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "archived",
    )

    /**
     * The list type is built as a parameterized List<String> type so that Moshi sees the element
     * type despite erasure.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "scheduledMaintenanceProcedureNames",
        )

    override fun toString(): String = "GeneratedJsonAdapter(ServerScheduledMaintenance)"

    /**
     * A key missing from the input leaves its local at null, so an empty object {} yields an
     * instance with all fourteen properties null. If a key appears more than once, the last value
     * read is kept.
     */
    override fun fromJson(reader: JsonReader): ServerScheduledMaintenance {
        var id: String? = null
        var scheduledMaintenanceName: String? = null
        var maintenanceType: String? = null
        var name: String? = null
        var dueDate: String? = null
        var archived: Boolean? = null
        var future: Boolean? = null
        var scheduledMaintenanceAssignedUser: String? = null
        var hardwareSerialNumber: String? = null
        var scheduledMaintenanceProcedureNames: List<String>? = null
        var scheduledMaintenanceType: String? = null
        var scheduledMaintenancePeriodValue: String? = null
        var periodValue: String? = null
        var periodUnit: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For the input {"id":"a","extra":1,"archived":null}, "id" matches index 0 and stores
            // "a". "extra" returns -1 and is skipped. "archived" matches index 5 and stores null.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> scheduledMaintenanceName = nullableStringAdapter.fromJson(reader)
                2 -> maintenanceType = nullableStringAdapter.fromJson(reader)
                3 -> name = nullableStringAdapter.fromJson(reader)
                4 -> dueDate = nullableStringAdapter.fromJson(reader)
                5 -> archived = nullableBooleanAdapter.fromJson(reader)
                6 -> future = nullableBooleanAdapter.fromJson(reader)
                7 -> scheduledMaintenanceAssignedUser = nullableStringAdapter.fromJson(reader)
                8 -> hardwareSerialNumber = nullableStringAdapter.fromJson(reader)
                9 -> scheduledMaintenanceProcedureNames = nullableListOfStringAdapter.fromJson(reader)
                10 -> scheduledMaintenanceType = nullableStringAdapter.fromJson(reader)
                11 -> scheduledMaintenancePeriodValue = nullableStringAdapter.fromJson(reader)
                12 -> periodValue = nullableStringAdapter.fromJson(reader)
                13 -> periodUnit = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // On -1 the unmatched name has not been consumed yet, so it is skipped first.
                    // skipValue then discards its whole value, including any nested object or
                    // array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, which leaves the reader positioned after this object
        // for any enclosing adapter.
        reader.endObject()
        // Named arguments keep each local tied to the right property, since eleven of them share
        // the String type and could be swapped silently.
        return ServerScheduledMaintenance(
            id = id,
            scheduledMaintenanceName = scheduledMaintenanceName,
            maintenanceType = maintenanceType,
            name = name,
            dueDate = dueDate,
            archived = archived,
            future = future,
            scheduledMaintenanceAssignedUser = scheduledMaintenanceAssignedUser,
            hardwareSerialNumber = hardwareSerialNumber,
            scheduledMaintenanceProcedureNames = scheduledMaintenanceProcedureNames,
            scheduledMaintenanceType = scheduledMaintenanceType,
            scheduledMaintenancePeriodValue = scheduledMaintenancePeriodValue,
            periodValue = periodValue,
            periodUnit = periodUnit,
        )
    }

    /**
     * All fourteen keys are written in a fixed order. A null property is passed to its delegate as
     * null, and whether its key then appears in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: ServerScheduledMaintenance?,
    ) {
        // A null instance is rejected rather than written as JSON null. Callers that need nulls
        // must go through the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("scheduledMaintenanceName")
        nullableStringAdapter.toJson(writer, value_.scheduledMaintenanceName)
        writer.name("maintenanceType")
        nullableStringAdapter.toJson(writer, value_.maintenanceType)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("dueDate")
        nullableStringAdapter.toJson(writer, value_.dueDate)
        writer.name("archived")
        nullableBooleanAdapter.toJson(writer, value_.archived)
        writer.name("future")
        nullableBooleanAdapter.toJson(writer, value_.future)
        writer.name("scheduledMaintenanceAssignedUser")
        nullableStringAdapter.toJson(writer, value_.scheduledMaintenanceAssignedUser)
        writer.name("hardwareSerialNumber")
        nullableStringAdapter.toJson(writer, value_.hardwareSerialNumber)
        writer.name("scheduledMaintenanceProcedureNames")
        nullableListOfStringAdapter.toJson(writer, value_.scheduledMaintenanceProcedureNames)
        writer.name("scheduledMaintenanceType")
        nullableStringAdapter.toJson(writer, value_.scheduledMaintenanceType)
        writer.name("scheduledMaintenancePeriodValue")
        nullableStringAdapter.toJson(writer, value_.scheduledMaintenancePeriodValue)
        writer.name("periodValue")
        nullableStringAdapter.toJson(writer, value_.periodValue)
        writer.name("periodUnit")
        nullableStringAdapter.toJson(writer, value_.periodUnit)
        writer.endObject()
    }
}
