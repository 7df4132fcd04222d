/*
 * Converts FlightPlanSurvey objects to and from JSON objects with Moshi, delegating each property
 * to a Moshi adapter for its type. fromJson matches keys against a fixed name table, collects
 * values in local variables, and then builds the object through one of two constructor paths,
 * chosen by a bit mask of which defaulted parameters were seen. toJson writes the same keys in the
 * same order, so a survey written by this class can be read back by it. The only mutable state is
 * a cached reflective constructor, filled on the first read that needs it.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Holds one delegate adapter per distinct property type; properties of the same type share one
 * adapter, which is resolved once from the Moshi instance at construction.
 */
class FlightPlanSurveyJsonAdapter(moshi: Moshi) : JsonAdapter<FlightPlanSurvey>() {
    /**
     * The position of each key here is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; inserting or reordering a key without renumbering the
     * branches would route values into the wrong variables. Several keys differ from the property
     * they fill: "_id" fills id, "_rev" fills rev, "endPoint" fills endLocation and "startPoint"
     * fills startLocation.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("altitude",
            "endAction",
            "_id",
            "_rev",
            "name",
            "speed",
            "gsd",
            "endPoint",
            "frontOverlapPercent",
            "sideOverlapPercent",
            "gimbalAngle",
            "hasPerpendicular",
            "horizontalDistance",
            "captureInterval",
            "mapPreset",
            "polygon",
            "startPoint",
            "verticalDistance",
            "flightPath",
            "capturePoints",
            "angle",
            "userAngle",
            "allowAngleChange",
            "estimatedTime",
            "distance",
            "hasUserAngle",
            "takePhotos",
            "segmentCapturePoints",
            "terrainFollowEnabled",
            "stopPoint",
            "type")

    /**
     * Shared by altitude, speed, gsd, horizontalDistance, verticalDistance, userAngle,
     * estimatedTime and distance; a JSON null yields a Kotlin null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
            "altitude")

    private val nullableFlightActionEndActionAdapter: JsonAdapter<FlightActionEndAction?> =
            moshi.adapter(FlightActionEndAction::class.java,
                    emptySet(), "endAction")

    /**
     * Non-null String adapter for id; fromJson throws if "_id" is present with a null value.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "rev")

    /**
     * Shared by endLocation ("endPoint") and startLocation ("startPoint").
     */
    private val nullableLocationAdapter: JsonAdapter<Location?> = moshi.adapter(Location::class.java, emptySet(), "endLocation")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "frontOverlapPercent")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "hasPerpendicular")

    private val nullableFlightActionCaptureIntervalAdapter: JsonAdapter<FlightActionCaptureInterval?> =
            moshi.adapter(FlightActionCaptureInterval::class.java, emptySet(), "captureInterval")

    private val nullableFlightActionMapPresetAdapter: JsonAdapter<FlightActionMapPreset?> =
            moshi.adapter(FlightActionMapPreset::class.java, emptySet(), "mapPreset")

    /**
     * Shared by polygon, flightPath and capturePoints.
     */
    private val nullableListOfLocationAdapter: JsonAdapter<List<Location>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, Location::class.java), emptySet(),
                    "polygon")

    /**
     * Uses the primitive float type, so angle cannot carry a null; a JSON null for "angle" is
     * rejected in fromJson.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "angle")

    private val nullableListOfListOfLocationAdapter: JsonAdapter<List<List<Location>>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(MutableList::class.java, Location::class.java)), emptySet(),
                    "segmentCapturePoints")

    private val nullableStopPointAdapter: JsonAdapter<StopPoint?> = moshi.adapter(StopPoint::class.java, emptySet(),
            "stopPoint")

    private val flightActionTypeAdapter: JsonAdapter<FlightActionType> =
            moshi.adapter(FlightActionType::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<FlightPlanSurvey>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("FlightPlanSurvey").append(')')
    }

    /**
     * Reads one JSON object. Keys may appear in any order, unknown keys are skipped, and a
     * repeated key keeps its last value. It throws if "_id" or "angle" is missing or null, or if
     * "type" is null.
     */
    override fun fromJson(reader: JsonReader): FlightPlanSurvey? {
        reader.beginObject()
        var altitude: Float? = null
        var endAction: FlightActionEndAction? = null
        var id: String? = null
        var rev: String? = null
        var name: String? = null
        var speed: Float? = null
        var gsd: Float? = null
        var endLocation: Location? = null
        var frontOverlapPercent: Int? = null
        var sideOverlapPercent: Int? = null
        var gimbalAngle: Int? = null
        var hasPerpendicular: Boolean? = null
        var horizontalDistance: Float? = null
        var captureInterval: FlightActionCaptureInterval? = null
        var mapPreset: FlightActionMapPreset? = null
        var polygon: List<Location>? = null
        var startLocation: Location? = null
        var verticalDistance: Float? = null
        var flightPath: List<Location>? = null
        var capturePoints: List<Location>? = null
        var angle: Float? = null
        var userAngle: Float? = null
        var allowAngleChange: Boolean? = null
        var estimatedTime: Float? = null
        var distance: Float? = null
        var hasUserAngle: Boolean? = null
        var takePhotos: Boolean? = null
        var segmentCapturePoints: List<List<Location>>? = null
        var terrainFollowEnabled: Boolean? = null
        var stopPoint: StopPoint? = null
        // Bit i set means constructor parameter i has not been supplied and should take its
        // default. Starting at -1 sets every bit; only the branches for stopPoint (bit 29) and
        // type (bit 31) clear one.
        var mask0 = -1
        var type: FlightActionType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options is consumed together with its value, so any extra field
                    // in the input is ignored rather than failing.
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
                    // An explicit null here fails at once; a missing "_id" instead fails later,
                    // when the constructor arguments are built.
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "_id", reader)
                    }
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
                    gsd = nullableFloatAdapter.fromJson(reader)
                }
                7 -> {
                    endLocation = nullableLocationAdapter.fromJson(reader)
                }
                8 -> {
                    frontOverlapPercent = nullableIntAdapter.fromJson(reader)
                }
                9 -> {
                    sideOverlapPercent = nullableIntAdapter.fromJson(reader)
                }
                10 -> {
                    gimbalAngle = nullableIntAdapter.fromJson(reader)
                }
                11 -> {
                    hasPerpendicular = nullableBooleanAdapter.fromJson(reader)
                }
                12 -> {
                    horizontalDistance = nullableFloatAdapter.fromJson(reader)
                }
                13 -> {
                    captureInterval = nullableFlightActionCaptureIntervalAdapter.fromJson(reader)
                }
                14 -> {
                    mapPreset = nullableFlightActionMapPresetAdapter.fromJson(reader)
                }
                15 -> {
                    polygon = nullableListOfLocationAdapter.fromJson(reader)
                }
                16 -> {
                    startLocation = nullableLocationAdapter.fromJson(reader)
                }
                17 -> {
                    verticalDistance = nullableFloatAdapter.fromJson(reader)
                }
                18 -> {
                    flightPath = nullableListOfLocationAdapter.fromJson(reader)
                }
                19 -> {
                    capturePoints = nullableListOfLocationAdapter.fromJson(reader)
                }
                20 -> {
                    angle = floatAdapter.fromJson(reader)
                    if (angle == null) {
                        throw Util.unexpectedNull("angle", "angle", reader)
                    }
                }
                21 -> {
                    userAngle = nullableFloatAdapter.fromJson(reader)
                }
                22 -> {
                    allowAngleChange = nullableBooleanAdapter.fromJson(reader)
                }
                23 -> {
                    estimatedTime = nullableFloatAdapter.fromJson(reader)
                }
                24 -> {
                    distance = nullableFloatAdapter.fromJson(reader)
                }
                25 -> {
                    hasUserAngle = nullableBooleanAdapter.fromJson(reader)
                }
                26 -> {
                    takePhotos = nullableBooleanAdapter.fromJson(reader)
                }
                27 -> {
                    segmentCapturePoints = nullableListOfListOfLocationAdapter.fromJson(reader)
                }
                28 -> {
                    terrainFollowEnabled = nullableBooleanAdapter.fromJson(reader)
                }
                29 -> {
                    // The bit is cleared even when the value is a JSON null, so an explicit
                    // "stopPoint": null passes null to the constructor, while an absent key lets
                    // the constructor's default apply.
                    stopPoint = nullableStopPointAdapter.fromJson(reader)
                    // Clear the bit of a defaulted parameter once its value has been read
                    mask0 = mask0 and -0x20000001
                }
                30 -> {
                    type = flightActionTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    // 0x7fffffff is every bit except bit 31, the bit for type.
                    mask0 = mask0 and 0x7fffffff
                }
            }
        }
        // endObject must follow the loop so the reader is left after this object before
        // construction can throw on missing fields.
        reader.endObject()
        // Both stopPoint and type were read: the constructor can be called directly
        return if (mask0 == 0x5fffffff) {
            // Argument 30 is left out here, so the constructor's own default supplies it. The cast
            // on type holds because this branch is taken only after the type branch has stored a
            // non-null value.
            @Suppress("UNCHECKED_CAST")
            FlightPlanSurvey(altitude, endAction, id ?: throw Util.missingProperty("id", "_id", reader),
                    rev, name, speed, gsd, endLocation, frontOverlapPercent, sideOverlapPercent, gimbalAngle,
                    hasPerpendicular, horizontalDistance, captureInterval, mapPreset, polygon, startLocation,
                    verticalDistance, flightPath, capturePoints, angle ?: throw Util.missingProperty("angle",
                    "angle", reader), userAngle, allowAngleChange, estimatedTime, distance, hasUserAngle, takePhotos,
                    segmentCapturePoints, terrainFollowEnabled, stopPoint,
                    type = type as FlightActionType)
        } else {
            // The lookup lists all 32 property parameters, then the Int mask and the default
            // marker; it must match FlightPlanSurvey's primary constructor exactly, or
            // getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<FlightPlanSurvey> = this.constructorRef ?:
            FlightPlanSurvey::class.java.getDeclaredConstructor(
                    Float::class.javaObjectType,
                    FlightActionEndAction::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    Location::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Float::class.javaObjectType,
                    FlightActionCaptureInterval::class.java,
                    FlightActionMapPreset::class.java,
                    MutableList::class.java,
                    Location::class.java,
                    Float::class.javaObjectType,
                    MutableList::class.java,
                    MutableList::class.java,
                    Float::class.javaPrimitiveType!!,
                    Float::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    MutableList::class.java,
                    Boolean::class.javaObjectType,
                    StopPoint::class.java,
                    Boolean::class.javaPrimitiveType!!,
                    FlightActionType::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                // Stores the found constructor so later reads skip the lookup; two threads reading
                // at once may both look it up before either stores it.
                constructorRef = this
            }
            // Arguments go in constructor order. Parameters whose bit in mask0 is still set take
            // their defaults instead of the value passed: the false for argument 30, and stopPoint
            // or type when their keys were absent. The final null fills the marker slot.
            localConstructor.newInstance(
                    altitude,
                    endAction,
                    id ?: throw Util.missingProperty("id", "_id", reader),
                    rev,
                    name,
                    speed,
                    gsd,
                    endLocation,
                    frontOverlapPercent,
                    sideOverlapPercent,
                    gimbalAngle,
                    hasPerpendicular,
                    horizontalDistance,
                    captureInterval,
                    mapPreset,
                    polygon,
                    startLocation,
                    verticalDistance,
                    flightPath,
                    capturePoints,
                    angle ?: throw Util.missingProperty("angle", "angle", reader),
                    userAngle,
                    allowAngleChange,
                    estimatedTime,
                    distance,
                    hasUserAngle,
                    takePhotos,
                    segmentCapturePoints,
                    terrainFollowEnabled,
                    stopPoint,
                    false,
                    type,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes every property under its JSON key in the same order as options. For null values,
     * whether the key is emitted depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FlightPlanSurvey?) {
        // A null survey is rejected here rather than written as JSON null; callers that need null
        // support must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("altitude")
        nullableFloatAdapter.toJson(writer, value_.altitude)
        writer.name("endAction")
        nullableFlightActionEndActionAdapter.toJson(writer, value_.endAction)
        // id is written back under "_id", the same key fromJson reads, so the JSON round trip
        // keeps the value.
        writer.name("_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("_rev")
        nullableStringAdapter.toJson(writer, value_.rev)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("speed")
        nullableFloatAdapter.toJson(writer, value_.speed)
        writer.name("gsd")
        nullableFloatAdapter.toJson(writer, value_.gsd)
        // endLocation and startLocation are written as "endPoint" and "startPoint", matching the
        // keys fromJson maps them from.
        writer.name("endPoint")
        nullableLocationAdapter.toJson(writer, value_.endLocation)
        writer.name("frontOverlapPercent")
        nullableIntAdapter.toJson(writer, value_.frontOverlapPercent)
        writer.name("sideOverlapPercent")
        nullableIntAdapter.toJson(writer, value_.sideOverlapPercent)
        writer.name("gimbalAngle")
        nullableIntAdapter.toJson(writer, value_.gimbalAngle)
        writer.name("hasPerpendicular")
        nullableBooleanAdapter.toJson(writer, value_.hasPerpendicular)
        writer.name("horizontalDistance")
        nullableFloatAdapter.toJson(writer, value_.horizontalDistance)
        writer.name("captureInterval")
        nullableFlightActionCaptureIntervalAdapter.toJson(writer, value_.captureInterval)
        writer.name("mapPreset")
        nullableFlightActionMapPresetAdapter.toJson(writer, value_.mapPreset)
        writer.name("polygon")
        nullableListOfLocationAdapter.toJson(writer, value_.polygon)
        writer.name("startPoint")
        nullableLocationAdapter.toJson(writer, value_.startLocation)
        writer.name("verticalDistance")
        nullableFloatAdapter.toJson(writer, value_.verticalDistance)
        writer.name("flightPath")
        nullableListOfLocationAdapter.toJson(writer, value_.flightPath)
        writer.name("capturePoints")
        nullableListOfLocationAdapter.toJson(writer, value_.capturePoints)
        writer.name("angle")
        // angle is a non-null Float, so it is always written as a number.
        floatAdapter.toJson(writer, value_.angle)
        writer.name("userAngle")
        nullableFloatAdapter.toJson(writer, value_.userAngle)
        writer.name("allowAngleChange")
        nullableBooleanAdapter.toJson(writer, value_.allowAngleChange)
        writer.name("estimatedTime")
        nullableFloatAdapter.toJson(writer, value_.estimatedTime)
        writer.name("distance")
        nullableFloatAdapter.toJson(writer, value_.distance)
        writer.name("hasUserAngle")
        nullableBooleanAdapter.toJson(writer, value_.hasUserAngle)
        writer.name("takePhotos")
        nullableBooleanAdapter.toJson(writer, value_.takePhotos)
        writer.name("segmentCapturePoints")
        nullableListOfListOfLocationAdapter.toJson(writer, value_.segmentCapturePoints)
        writer.name("terrainFollowEnabled")
        nullableBooleanAdapter.toJson(writer, value_.terrainFollowEnabled)
        // A null stopPoint is handed to the adapter like any other nullable value; on a later
        // read, a "stopPoint": null key counts as supplied and keeps the null.
        writer.name("stopPoint")
        nullableStopPointAdapter.toJson(writer, value_.stopPoint)
        // type is always a non-null value, so a written survey always carries the "type" key that
        // fromJson needs on the direct construction path.
        writer.name("type")
        flightActionTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
