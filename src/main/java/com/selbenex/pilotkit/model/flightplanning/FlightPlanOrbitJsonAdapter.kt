/*
 * Converts FlightPlanOrbit to and from JSON with Moshi, handing each property to an adapter that
 * is fetched once from the Moshi instance at construction. fromJson reads names by their index in
 * options into local variables and skips unknown ones. When both stopPoint and type were read, it
 * calls the plain constructor. Otherwise it goes through Kotlin's synthetic defaults constructor,
 * found by reflection and cached in constructorRef. toJson writes every property in a fixed order
 * under the same JSON names, so id travels as _id and location as position. isDirty is never read
 * or written.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FlightPlanOrbitJsonAdapter(moshi: Moshi) : JsonAdapter<FlightPlanOrbit>() {

    /**
     * The positions here are the indices that selectName returns in fromJson, so reordering or
     * inserting a name means renumbering the when branches to match.
     */
    private val options = JsonReader.Options.of("altitude",
        "endAction",
        "_id",
        "_rev",
        "name",
        "speed",
        "heading",
        "position",
        "radius",
        "rotation",
        "takePhotos",
        "gimbalAngle",
        "stopPoint",
        "type")

    /**
     * Shared by altitude, speed and radius; the last argument only names the property for error
     * messages.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "altitude")

    private val nullableFlightActionEndActionAdapter:
            JsonAdapter<FlightActionEndAction?> = moshi.adapter(FlightActionEndAction::class.java, emptySet(),
        "endAction")

    /**
     * Non-null variant used only for id; fromJson rejects a JSON null read through it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Shared by rev and name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "rev")

    private val nullableFlightActionHeadingAdapter: JsonAdapter<FlightActionHeading?> = moshi.adapter(
        FlightActionHeading::class.java, emptySet(), "heading")

    private val nullableLocationAdapter: JsonAdapter<Location?> = moshi.adapter(Location::class.java,
        emptySet(), "location")

    private val nullableFlightActionRotationAdapter:
            JsonAdapter<FlightActionRotation?> = moshi.adapter(FlightActionRotation::class.java, emptySet(),
        "rotation")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "takePhotos")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "gimbalAngle")

    private val nullableStopPointAdapter: JsonAdapter<StopPoint?> = moshi.adapter(StopPoint::class.java,
        emptySet(), "stopPoint")

    private val flightActionTypeAdapter:
            JsonAdapter<FlightActionType> = moshi.adapter(FlightActionType::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<FlightPlanOrbit>? = null

    override fun toString(): String {
        // 37 is the exact length of GeneratedJsonAdapter(FlightPlanOrbit).
        val result = StringBuilder(37)
        result.append("GeneratedJsonAdapter").append('(').append("FlightPlanOrbit").append(')')
        return result.toString()
    }

    override fun fromJson(reader: JsonReader): FlightPlanOrbit {
        var altitude: Float? = null
        var endAction: FlightActionEndAction? = null
        var id: String? = null
        var rev: String? = null
        var name: String? = null
        var speed: Float? = null
        var heading: FlightActionHeading? = null
        var location: Location? = null
        var radius: Float? = null
        var rotation: FlightActionRotation? = null
        var takePhotos: Boolean? = null
        var gimbalAngle: Int? = null
        var stopPoint: StopPoint? = null
        var type: FlightActionType? = null
        // Bit mask for the defaults constructor, where a set bit at a parameter's index means that
        // parameter takes its default. Starting at -1 marks all of them as defaulted. Only
        // stopPoint (index 12) and type (index 14) have defaults that JSON can override, so only
        // those two bits are ever cleared.
        var constructorInt: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { altitude = nullableFloatAdapter.fromJson(reader) } // altitude
                1 -> { endAction = nullableFlightActionEndActionAdapter.fromJson(reader) } // endAction
                // A JSON null for _id fails here; a missing _id fails later, when the orbit is
                // constructed.
                2 -> { id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader) } // id
                3 -> { rev = nullableStringAdapter.fromJson(reader) } // rev
                4 -> { name = nullableStringAdapter.fromJson(reader) } // name
                5 -> { speed = nullableFloatAdapter.fromJson(reader) } // speed
                6 -> { heading = nullableFlightActionHeadingAdapter.fromJson(reader) } // heading
                7 -> { location = nullableLocationAdapter.fromJson(reader) } // location
                8 -> { radius = nullableFloatAdapter.fromJson(reader) } // radius
                9 -> { rotation = nullableFlightActionRotationAdapter.fromJson(reader) } // rotation
                10 -> { takePhotos = nullableBooleanAdapter.fromJson(reader) } // takePhotos
                11 -> { gimbalAngle = nullableIntAdapter.fromJson(reader) } // gimbalAngle
                12 -> {
                    stopPoint = nullableStopPointAdapter.fromJson(reader); constructorInt =
                        constructorInt and (1 shl 12).inv()
                } // stopPoint
                // type may be absent, but an explicit null is rejected.
                13 -> {
                    type =
                        flightActionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader); constructorInt = constructorInt and (1 shl 14).inv()
                } // type
                -1 -> { reader.skipName(); reader.skipValue() }
                else -> { }
            }
        }
        reader.endObject()
        // -20481 is -1 with bits 12 and 14 cleared (-1 - 4096 - 16384), which means both stopPoint
        // and type were read. Only isDirty is left defaulted, and the plain constructor covers
        // that. For example, JSON with type but no stopPoint leaves the mask at -16385 and takes
        // the reflective branch.
        return if (constructorInt == -20481) {
            FlightPlanOrbit(altitude,
                endAction,
                id ?: throw Util.missingProperty("id",
                    "_id",
                    reader),
                rev,
                name,
                speed,
                heading,
                location,
                radius,
                rotation,
                takePhotos,
                gimbalAngle,
                stopPoint,
                type = type as FlightActionType)
        } else {
            // The signature is the 15 declared parameters followed by the mask int and the marker,
            // matching Kotlin's generated defaults constructor. The primitive Boolean is isDirty.
            val localConstructor: Constructor<FlightPlanOrbit> = this.constructorRef
                ?: FlightPlanOrbit::class.java.getDeclaredConstructor(Float::class.javaObjectType,
                FlightActionEndAction::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Float::class.javaObjectType,
                FlightActionHeading::class.java,
                Location::class.java,
                Float::class.javaObjectType,
                FlightActionRotation::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                StopPoint::class.java,
                Boolean::class.javaPrimitiveType,
                FlightActionType::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Bit 13 is never cleared, so isDirty gets its default of false. type is passed even
            // when null, because bit 14 is then still set and the default Orbit is used.
            localConstructor.newInstance(altitude,
                endAction,
                id ?: throw Util.missingProperty("id", "_id", reader),
                rev,
                name,
                speed,
                heading,
                location,
                radius,
                rotation,
                takePhotos,
                gimbalAngle,
                stopPoint,
                false,
                type,
                constructorInt, null)
        }
    }

    /**
     * Each property is written, nulls included; whether null-valued names reach the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FlightPlanOrbit?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("altitude")
        nullableFloatAdapter.toJson(writer, value_.altitude)
        writer.name("endAction")
        nullableFlightActionEndActionAdapter.toJson(writer, value_.endAction)
        writer.name("_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("_rev")
        nullableStringAdapter.toJson(writer, value_.rev)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("speed")
        nullableFloatAdapter.toJson(writer, value_.speed)
        writer.name("heading")
        nullableFlightActionHeadingAdapter.toJson(writer, value_.heading)
        writer.name("position")
        nullableLocationAdapter.toJson(writer, value_.location)
        writer.name("radius")
        nullableFloatAdapter.toJson(writer, value_.radius)
        writer.name("rotation")
        nullableFlightActionRotationAdapter.toJson(writer, value_.rotation)
        writer.name("takePhotos")
        nullableBooleanAdapter.toJson(writer, value_.takePhotos)
        writer.name("gimbalAngle")
        nullableIntAdapter.toJson(writer, value_.gimbalAngle)
        writer.name("stopPoint")
        nullableStopPointAdapter.toJson(writer, value_.stopPoint)
        writer.name("type")
        // type is always written, so the JSON records the action kind even though fromJson would
        // default it when absent.
        flightActionTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
