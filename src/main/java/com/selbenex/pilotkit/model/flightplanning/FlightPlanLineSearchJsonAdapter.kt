/*
 * Converts FlightPlanLineSearch to and from JSON with Moshi, and resolves one delegate adapter per
 * property type when it is constructed. fromJson matches each key against a fixed name table and
 * collects the values into locals. A bit mask records which defaulted constructor parameters were
 * seen. When all of them were read, it calls the constructor directly; otherwise it passes the
 * mask to Kotlin's default-argument constructor, which it finds by reflection and caches. toJson
 * writes sixteen properties in a fixed order and leaves out waypoints, stopPoint and isDirty.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class FlightPlanLineSearchJsonAdapter(moshi: Moshi) : JsonAdapter<FlightPlanLineSearch>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, and that index
     * picks the when branch. Adding or reordering names must therefore keep the branches in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_id", "_rev", "name", "altitude",
            "speed", "gimbalAngle", "width", "dualPass", "endAction", "position", "takePhotos", "startPoint",
            "terrainFollowEnabled", "redLine", "polygon", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?>
            = moshi.adapter(String::class.java, emptySet(), "rev")

    /**
     * Adapters are shared by type: this one reads altitude, speed and width, the Boolean one
     * serves dualPass, takePhotos and terrainFollowEnabled, and the list adapter serves both
     * redLine and polygon. The third argument only labels the lookup.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?>
            = moshi.adapter(Float::class.javaObjectType, emptySet(), "altitude")

    private val nullableIntAdapter: JsonAdapter<Int?>
            = moshi.adapter(Int::class.javaObjectType, emptySet(), "gimbalAngle")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?>
            = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "dualPass")

    private val nullableFlightActionEndActionAdapter: JsonAdapter<FlightActionEndAction?>
            = moshi.adapter(FlightActionEndAction::class.java, emptySet(), "endAction")

    private val nullableLocationAdapter: JsonAdapter<Location?>
            = moshi.adapter(Location::class.java, emptySet(), "location")

    private val nullableListOfLocationAdapter: JsonAdapter<List<Location>?>
            = moshi.adapter(Types.newParameterizedType(List::class.java, Location::class.java),
            emptySet(), "redLine")

    private val flightActionTypeAdapter: JsonAdapter<FlightActionType>
            = moshi.adapter(FlightActionType::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<FlightPlanLineSearch>? = null

    override fun toString(): String {
        return StringBuilder(42).apply {
            append("GeneratedJsonAdapter(").append("FlightPlanLineSearch").append(')')
        }.toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FlightPlanLineSearch? {
        reader.beginObject()
        // Starts with all 32 bits set. Each bit stands for the constructor parameter at that
        // position, and a set bit tells the default-argument constructor to use that parameter's
        // default instead of the value passed.
        var flags: Int = -1
        var id: String? = null
        var rev: String? = null
        var name: String? = null
        var alt: Float? = null
        var speed: Float? = null
        var gimbalAngle: Int? = null
        var width: Float? = null
        var dualPass: Boolean? = null
        var endAction: FlightActionEndAction? = null
        var location: Location? = null
        var takePhotos: Boolean? = null
        var homeLocation: Location? = null
        var followTerrain: Boolean? = null
        var redLine: List<Location>? = null
        var polygon: List<Location>? = null
        var type: FlightActionType? = null

        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options, or -1 for a key that
            // is not in the table, whose name and value are then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // _id has no default and no flag bit. An explicit null fails here, and a missing
                // key fails when the object is built.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader)
                1 -> rev = nullableStringAdapter.fromJson(reader)
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> alt = nullableFloatAdapter.fromJson(reader)
                4 -> speed = nullableFloatAdapter.fromJson(reader)
                5 -> gimbalAngle = nullableIntAdapter.fromJson(reader)
                6 -> width = nullableFloatAdapter.fromJson(reader)
                7 -> dualPass = nullableBooleanAdapter.fromJson(reader)
                8 -> endAction = nullableFlightActionEndActionAdapter.fromJson(reader)
                9 -> {
                    location = nullableLocationAdapter.fromJson(reader)
                }
                10 -> {
                    takePhotos = nullableBooleanAdapter.fromJson(reader)
                }
                11 -> {
                    homeLocation = nullableLocationAdapter.fromJson(reader)
                }
                12 -> {
                    followTerrain = nullableBooleanAdapter.fromJson(reader)
                }
                // Among the properties that are read, only redLine (parameter 13), polygon (14)
                // and type (18) have defaults, so only they clear a bit. A JSON null still clears
                // the bit, so an explicit null replaces the default.
                13 -> {
                    redLine = nullableListOfLocationAdapter.fromJson(reader)
                    flags = flags and 0x2000.inv()
                }
                14 -> {
                    polygon = nullableListOfLocationAdapter.fromJson(reader)
                    flags = flags and 0x4000.inv()
                }
                15 -> {
                    // An explicit null type throws. An absent type keeps bit 18 set, so the
                    // default LineSearch is used.
                    type = flightActionTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    flags = flags and 0x40000.inv()
                }
            }
}
        reader.endObject()
        // 0xfffb9fff is -1 with bits 13, 14 and 18 cleared, so this branch runs only when redLine,
        // polygon and type were all present. For example, JSON without polygon leaves flags at
        // 0xfffbdfff and takes the reflective path. The cast on type holds here because bit 18 is
        // cleared only after a non-null type was stored.
        return if (flags == 0xfffb9fff.toInt()) {
            // All parameters
            FlightPlanLineSearch(
                    id ?: throw Util.missingProperty("id", "_id", reader),
                    rev,
                    name,
                    alt,
                    speed,
                    gimbalAngle,
                    width,
                    dualPass,
                    endAction,
                    location,
                    takePhotos,
                    homeLocation,
                    followTerrain,
                    redLine,
                    polygon,
                    type = type as FlightActionType
            )
        } else {
            // Constructor with optional fields, use Reflection if not yet done
            val localConstructor = this.constructorRef ?: FlightPlanLineSearch::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    Int::class.javaObjectType,
                    Float::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    FlightActionEndAction::class.java,
                    Location::class.java,
                    Boolean::class.javaObjectType,
                    Location::class.java,
                    Boolean::class.javaObjectType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    StopPoint::class.java,
                    Boolean::class.java,
                    FlightActionType::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply { this@FlightPlanLineSearchJsonAdapter.constructorRef = this }

            // The null, null and false arguments fill waypoints, stopPoint and isDirty, whose bits
            // 15 to 17 are never cleared, so their defaults replace them. flags goes in as the
            // mask, and the last null fills the default-constructor marker slot.
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "_id", reader),
                    rev,
                    name,
                    alt,
                    speed,
                    gimbalAngle,
                    width,
                    dualPass,
                    endAction,
                    location,
                    takePhotos,
                    homeLocation,
                    followTerrain,
                    redLine,
                    polygon,
                    null,
                    null,
                    false,
                    type,
                    flags,
                    null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: FlightPlanLineSearch?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every nullable property goes through its adapter even when it is null. Whether the key
        // then appears as null or is dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("_rev")
        nullableStringAdapter.toJson(writer, value_.rev)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("altitude")
        nullableFloatAdapter.toJson(writer, value_.altitude)
        writer.name("speed")
        nullableFloatAdapter.toJson(writer, value_.speed)
        writer.name("gimbalAngle")
        nullableIntAdapter.toJson(writer, value_.gimbalAngle)
        writer.name("width")
        nullableFloatAdapter.toJson(writer, value_.width)
        writer.name("dualPass")
        nullableBooleanAdapter.toJson(writer, value_.dualPass)
        writer.name("endAction")
        nullableFlightActionEndActionAdapter.toJson(writer, value_.endAction)
        // These names must match the entries in options, or a written plan would not read back
        // into location and homeLocation.
        writer.name("position")
        nullableLocationAdapter.toJson(writer, value_.location)
        writer.name("takePhotos")
        nullableBooleanAdapter.toJson(writer, value_.takePhotos)
        writer.name("startPoint")
        nullableLocationAdapter.toJson(writer, value_.homeLocation)
        writer.name("terrainFollowEnabled")
        nullableBooleanAdapter.toJson(writer, value_.terrainFollowEnabled)
        writer.name("redLine")
        nullableListOfLocationAdapter.toJson(writer, value_.redLine)
        writer.name("polygon")
        nullableListOfLocationAdapter.toJson(writer, value_.polygon)
        writer.name("type")
        // waypoints, stopPoint and isDirty are never written, so a round trip through this adapter
        // returns them as null, null and false.
        flightActionTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
