/*
 * Reads and writes FlightPlanWaypoint as a JSON object with Moshi, using one delegate adapter per
 * property type, all built once in the constructor. fromJson matches each name against options by
 * index, keeps the values in locals and records in a bit mask which defaulted parameters were
 * seen. It then calls the primary constructor when all were seen, or a cached synthetic defaults
 * constructor otherwise. toJson writes the same eleven names in a fixed order, and isDirty is
 * neither read nor written.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class FlightPlanWaypointJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FlightPlanWaypoint>() {
    /**
     * The position of a name here is the index that selectName returns and fromJson switches on: 0
     * is altitude and 10 is isFullStop.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("altitude",
        "endAction", "_id", "_rev", "name", "speed", "heading", "position",
        "stopPoint", "type", "isFullStop")

    /**
     * Shared by altitude and speed; the boxed Float type lets it return null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "altitude")

    private val nullableFlightActionEndActionAdapter:
            JsonAdapter<FlightActionEndAction?> =
        moshi.adapter(FlightActionEndAction::class.java, emptySet(), "endAction")

    /**
     * Built from the same String lookup as nullableStringAdapter; id's non-null rule is enforced
     * in fromJson, not by this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "rev")

    private val nullableFlightActionHeadingAdapter:
            JsonAdapter<FlightActionHeading?> =
        moshi.adapter(FlightActionHeading::class.java, emptySet(), "heading")

    private val nullableLocationAdapter: JsonAdapter<Location?> =
        moshi.adapter(Location::class.java, emptySet(), "location")

    private val nullableStopPointAdapter: JsonAdapter<StopPoint?> =
        moshi.adapter(StopPoint::class.java, emptySet(), "stopPoint")

    private val flightActionTypeAdapter: JsonAdapter<FlightActionType> =
        moshi.adapter(FlightActionType::class.java, emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isFullStop")

    @Volatile
    private var constructorRef: Constructor<FlightPlanWaypoint>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FlightPlanWaypoint").append(')')
    }

    override fun fromJson(reader: JsonReader): FlightPlanWaypoint {
        var altitude: Float? = null
        var endAction: FlightActionEndAction? = null
        var id: String? = null
        var rev: String? = null
        var name: String? = null
        var speed: Float? = null
        var heading: FlightActionHeading? = null
        var location: Location? = null
        var stopPoint: StopPoint? = null
        var type: FlightActionType? = null
        // When isFullStop is absent this false is not used: its mask bit stays set and the
        // defaults constructor uses true.
        var isFullStop: Boolean? = false
        // Bit n stands for constructor parameter n, and a cleared bit means the value was read.
        // Only stopPoint (8), type (10) and isFullStop (11) get cleared; bit 9, isDirty, never
        // does.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index in options of the next name, or -1 for a name not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    altitude = nullableFloatAdapter.fromJson(reader)
                }
                1 -> {
                    endAction = nullableFlightActionEndActionAdapter.fromJson(reader)
                }
                2 -> {
                    // An explicit null for _id fails here with unexpectedNull; an absent _id fails
                    // later with missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader)
                }
                3 -> {
                    rev = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    speed = nullableFloatAdapter.fromJson(reader)
                }
                6 -> {
                    heading = nullableFlightActionHeadingAdapter.fromJson(reader)
                }
                7 -> location = nullableLocationAdapter.fromJson(reader)
                8 -> {
                    stopPoint = nullableStopPointAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null stopPoint
                    // counts as present.
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    type = flightActionTypeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("type",
                                "type", reader)
                    mask = mask and (1 shl 10).inv()
                }
                10 -> {
                    isFullStop = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isFullStop",
                                "isFullStop", reader)
                    mask = mask and (1 shl 11).inv()
                }
            }
        }
        reader.endObject()
        // 0xfffff2ff is -1 with bits 8, 10 and 11 cleared, so it matches only when stopPoint, type
        // and isFullStop were all present. The !! below cannot fail, because bits 10 and 11 are
        // cleared only after a non-null read.
        if (mask == 0xfffff2ff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly

            return FlightPlanWaypoint(
                altitude = altitude,
                endAction = endAction,
                id = id ?: throw Util.missingProperty("id", "_id", reader),
                rev = rev,
                name = name,
                speed = speed,
                heading = heading,
                location = location,
                stopPoint = stopPoint,
                type = type!!,
                isFullStop = isFullStop!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef
            ?:
            run {
                // The twelve declared parameter types in declaration order, then the Int mask and
                // the marker; any mismatch makes getDeclaredConstructor throw.
                val cts = arrayOf<Class<*>?>(
                    Float::class.javaObjectType,
                    FlightActionEndAction::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Float::class.javaObjectType,
                    FlightActionHeading::class.java,
                    Location::class.java,
                    com.selbenex.pilotkit.model.flightplanning.StopPoint::class.java,
                    Boolean::class.java,
                    com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType::class.java,
                    Boolean::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                return@run FlightPlanWaypoint::class.java.getDeclaredConstructor(*cts)
                    .also { this.constructorRef = it }
            }

            // id has no default, so the reflective path also requires it.
            var idParam: String? = id
            if (idParam == null) {
                throw Util.missingProperty("id", "_id", reader)
            }
            // Example: JSON without stopPoint leaves mask at 0xfffff3ff. Bit 8 set makes the
            // constructor use null for stopPoint and ignore the passed value, and bit 9 does the
            // same for isDirty.
            return localConstructor.newInstance(
                altitude,
                endAction,
                idParam,
                rev,
                name,
                speed,
                heading,
                location,
                stopPoint,
                /* isDirty */ false,
                type, // null safety guaranteed by the localConstructor defaults
                isFullStop, // null safety guaranteed by the localConstructor defaults
                mask,
                /* DefaultConstructorMarker */ null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FlightPlanWaypoint?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every name is written even for a null value; whether a null entry appears in the output
        // depends on the writer's serializeNulls setting.
        writer.name("altitude")
        nullableFloatAdapter.toJson(writer, value.altitude)
        writer.name("endAction")
        nullableFlightActionEndActionAdapter.toJson(writer, value.endAction)
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("_rev")
        nullableStringAdapter.toJson(writer, value.rev)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("speed")
        nullableFloatAdapter.toJson(writer, value.speed)
        writer.name("heading")
        nullableFlightActionHeadingAdapter.toJson(writer, value.heading)
        writer.name("position")
        nullableLocationAdapter.toJson(writer, value.location)
        writer.name("stopPoint")
        nullableStopPointAdapter.toJson(writer, value.stopPoint)
        writer.name("type")
        flightActionTypeAdapter.toJson(writer, value.type)
        writer.name("isFullStop")
        booleanAdapter.toJson(writer, value.isFullStop)
        writer.endObject()
    }
}
