/*
 * Moshi adapter that turns a FlightPlan into a flat JSON object of sixteen named fields and back.
 * The constructor builds one delegate adapter per value type, and those delegates do all the
 * value-level work. fromJson matches each key against options by index and collects values into
 * locals. It then passes them to the FlightPlan constructor by position. toJson writes the same
 * sixteen names in the same order.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Date

class FlightPlanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FlightPlan>() {
    /**
     * Each action element is decoded by whatever adapter this Moshi instance resolves for
     * FlightPlanAction.
     */
    private val mutableListOfFlightPlanActionAdapter: JsonAdapter<List<FlightPlanAction>?>

    /**
     * The Date adapter serves both createdAt and updatedAt.
     */
    private val nullableDateAdapter: JsonAdapter<Date?>

    /**
     * Shared by createdBy, id, revId, name and source.
     */
    private val nullableStringAdapter: JsonAdapter<String?>

    /**
     * Shared by distance and flightTime.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?>

    private val nullableFlightPlanDroneAdapter: JsonAdapter<FlightPlanDrone?>

    /**
     * Shared by homeLocation and launchLocation.
     */
    private val nullableLocationAdapter: JsonAdapter<Location?>

    /**
     * Shared by uploaded, syncPending and userSaved.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?>

    /**
     * selectName returns a position in this list, and the when branches in fromJson are keyed by
     * those positions. Inserting or reordering a name therefore means renumbering every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "actions",
        "createdAt",
        "createdBy",
        "distance",
        "drone",
        "flightTime",
        "homeLocation",
        "id",
        "revId",
        "launchLocation",
        "name",
        "source",
        "uploaded",
        "syncPending",
        "userSaved",
        "updatedAt"
    )

    @Volatile
    private var constructorRef: Constructor<FlightPlan>? = null

    init {
        // The string argument only labels the adapter with a field name; the resulting adapter is
        // reused for any other field of the same type.
        this.mutableListOfFlightPlanActionAdapter = moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                FlightPlanAction::class.java,
            ),
            emptySet(),
            "actions"
        )

        this.nullableDateAdapter = moshi.adapter(
            Date::class.java,
            emptySet(),
            "createdAt"
        )

        this.nullableStringAdapter = moshi.adapter(
            String::class.java,
            emptySet(),
            "createdBy"
        )

        // javaObjectType asks for java.lang.Float rather than primitive float, so a JSON null can
        // be read as a Kotlin null.
        this.nullableFloatAdapter = moshi.adapter(
            Float::class.javaObjectType,
            emptySet(),
            "distance"
        )

        this.nullableFlightPlanDroneAdapter = moshi.adapter(
            FlightPlanDrone::class.java,
            emptySet(),
            "drone"
        )

        this.nullableLocationAdapter = moshi.adapter(
            Location::class.java,
            emptySet(),
            "homeLocation"
        )

        // Boxed Boolean for the same reason, so an absent or null flag stays null.
        this.nullableBooleanAdapter = moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "uploaded"
        )

    }

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(FlightPlan)").toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FlightPlan? {
        var actions_: List<FlightPlanAction>? = null
        var createdAt_: Date? = null
        var createdBy_: String? = null
        var distance_: Float? = null
        var drone_: FlightPlanDrone? = null
        var flightTime_: Float? = null
        var homeLocation_: Location? = null
        var id_: String? = null
        var revId_: String? = null
        var launchLocation_: Location? = null
        var name_: String? = null
        var source_: String? = null
        var uploaded_: Boolean? = null
        var syncPending_: Boolean? = null
        var userSaved_: Boolean? = null
        var updatedAt_: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its whole value must be consumed, even a nested
                    // object, so the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    actions_ = mutableListOfFlightPlanActionAdapter.fromJson(reader)
                }
                1 -> {
                    createdAt_ = nullableDateAdapter.fromJson(reader)
                }
                2 -> {
                    createdBy_ = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    distance_ = nullableFloatAdapter.fromJson(reader)
                }
                4 -> {
                    drone_ = nullableFlightPlanDroneAdapter.fromJson(reader)
                }
                5 -> {
                    flightTime_ = nullableFloatAdapter.fromJson(reader)
                }
                6 -> {
                    homeLocation_ = nullableLocationAdapter.fromJson(reader)
                }
                7 -> {
                    id_ = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    revId_ = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    launchLocation_ = nullableLocationAdapter.fromJson(reader)
                }
                10 -> {
                    name_ = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    source_ = nullableStringAdapter.fromJson(reader)
                }
                12 -> {
                    uploaded_ = nullableBooleanAdapter.fromJson(reader)
                }
                13 -> {
                    syncPending_ = nullableBooleanAdapter.fromJson(reader)
                }
                14 -> {
                    userSaved_ = nullableBooleanAdapter.fromJson(reader)
                }
                15 -> {
                    updatedAt_ = nullableDateAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // The arguments are positional and must follow the FlightPlan constructor's parameter
        // order. Swapping two parameters of the same type, such as distance and flightTime, would
        // compile but mix up the values.
        return FlightPlan(
            actions_,
            createdAt_,
            createdBy_,
            distance_,
            drone_,
            flightTime_,
            homeLocation_,
            id_,
            revId_,
            launchLocation_,
            name_,
            source_,
            uploaded_,
            syncPending_,
            userSaved_,
            updatedAt_
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: FlightPlan?) {
        // The adapter itself never writes a top-level null; callers that need that must use
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null. With Moshi's default writer settings
        // a null value drops the pair, and with serializeNulls on it is written as null.
        writer.beginObject()
        writer.name("actions")
        mutableListOfFlightPlanActionAdapter.toJson(writer, value_.actions)
        writer.name("createdAt")
        nullableDateAdapter.toJson(writer, value_.createdAt)
        writer.name("createdBy")
        nullableStringAdapter.toJson(writer, value_.createdBy)
        writer.name("distance")
        nullableFloatAdapter.toJson(writer, value_.distance)
        writer.name("drone")
        nullableFlightPlanDroneAdapter.toJson(writer, value_.drone)
        writer.name("flightTime")
        nullableFloatAdapter.toJson(writer, value_.flightTime)
        writer.name("homeLocation")
        nullableLocationAdapter.toJson(writer, value_.homeLocation)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("revId")
        nullableStringAdapter.toJson(writer, value_.revId)
        writer.name("launchLocation")
        nullableLocationAdapter.toJson(writer, value_.launchLocation)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("uploaded")
        nullableBooleanAdapter.toJson(writer, value_.uploaded)
        writer.name("syncPending")
        nullableBooleanAdapter.toJson(writer, value_.syncPending)
        writer.name("userSaved")
        nullableBooleanAdapter.toJson(writer, value_.userSaved)
        writer.name("updatedAt")
        nullableDateAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
