/*
 * Converts FlightControllerLog objects to and from JSON objects with twenty-three named
 * properties, using Moshi adapters built once in the constructor and shared by properties of the
 * same type. fromJson reads keys in any order and matches each one against the options table to
 * find its adapter. It records in a bit mask which properties it has seen, and the mask then
 * decides between calling the constructor directly and calling a reflective constructor that also
 * receives the mask. toJson writes the same twenty-three names in a fixed order. The only mutable
 * state is the cached reflective constructor.
 */
package com.selbenex.pilotcore.model.log.flightcontroller

import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.selbenex.pilotkit.model.log.flight.LogTriple
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Uses the Moshi instance only to look up the adapters below and keeps no reference to it
 * afterwards.
 */
class FlightControllerLogJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FlightControllerLog>() {
    /**
     * A name's position here is the index that selectName returns, and each when branch in
     * fromJson is keyed by that index and clears bit 1 shl index. Inserting or reordering a name
     * therefore means renumbering both the branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("logStartInstant",
            "logEndInstant", "altitudeAGL", "altitudeHAT", "altitudeMSL", "altitudeCSL",
            "mslCorrection", "altimeterSettingInHg", "buildingHeight", "takeoffMSL",
            "terrainMSL", "areMotorsOn", "isFlying", "attitude", "courseOverGround",
            "heading", "groundSpeed", "location", "velocity", "gpsFixType",
            "satellitesVisible", "serial", "version")

    /**
     * Uses the boxed Long type, so a JSON null reads as null instead of failing. This one adapter
     * serves both logStartInstant and logEndInstant, and the trailing name only labels errors from
     * the adapter lookup.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "logStartInstant")
    /**
     * Shared by eleven LogSingle<Float> list properties, from altitudeAGL through groundSpeed; the
     * name passed is only the first of them.
     */
    private val mutableListOfLogSingleOfFloatAdapter: JsonAdapter<MutableList<LogSingle<Float>>> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(LogSingle::class.java, Float::class.javaObjectType)),
            emptySet(), "altitudeAGL")
    /**
     * Java types carry no nullability, so the reflected type is the same for Double and Double?;
     * only the Kotlin declaration records that the wrapped value may be null.
     */
    private val mutableListOfLogSingleOfNullableDoubleAdapter:
            JsonAdapter<MutableList<LogSingle<Double?>>> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(LogSingle::class.java, Double::class.javaObjectType)),
            emptySet(), "altimeterSettingInHg")
    /**
     * Serves both areMotorsOn and isFlying.
     */
    private val mutableListOfLogSingleOfBooleanAdapter: JsonAdapter<MutableList<LogSingle<Boolean>>>
            = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(LogSingle::class.java, Boolean::class.javaObjectType)),
            emptySet(), "areMotorsOn")
    private val mutableListOfLogTripleOfFloatFloatFloatAdapter:
            JsonAdapter<MutableList<LogTriple<Float, Float, Float>>> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(LogTriple::class.java, Float::class.javaObjectType,
                        Float::class.javaObjectType, Float::class.javaObjectType)),
            emptySet(), "attitude")
    private val mutableListOfLogPairOfDoubleDoubleAdapter:
            JsonAdapter<MutableList<LogPair<Double, Double>>> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(LogPair::class.java, Double::class.javaObjectType,
                        Double::class.javaObjectType)),
            emptySet(), "location")
    private val mutableListOfLogTripleOfDoubleDoubleDoubleAdapter:
            JsonAdapter<MutableList<LogTriple<Double, Double, Double>>> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(LogTriple::class.java, Double::class.javaObjectType,
                        Double::class.javaObjectType, Double::class.javaObjectType)),
            emptySet(), "velocity")
    /**
     * Serves both gpsFixType and satellitesVisible.
     */
    private val mutableListOfLogSingleOfIntAdapter: JsonAdapter<MutableList<LogSingle<Int>>>
            = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(LogSingle::class.java, Int::class.javaObjectType)),
            emptySet(), "gpsFixType")
    /**
     * An explicit JSON null for serial is kept as null rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "serial")
    /**
     * Built from the primitive int type, matching the non-null Int that version holds.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "version")

    @Volatile
    private var constructorRef: Constructor<FlightControllerLog>? = null

    /**
     * The capacity 41 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 19
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("FlightControllerLog").append(')')
    }

    /**
     * A repeated key is read again, and its later value replaces the earlier one. A non-null list
     * property or version throws as soon as its value is JSON null, while an absent key only
     * leaves its bit set in mask0.
     */
    override fun fromJson(reader: JsonReader): FlightControllerLog {
        // Each local stays null until its key is read, so for the nullable fields null can mean
        // either absent or an explicit JSON null; mask0, not these values, tells the two apart.
        var logStartInstant: Long? = null
        var logEndInstant: Long? = null
        var altitudeAGL: MutableList<LogSingle<Float>>? = null
        var altitudeHAT: MutableList<LogSingle<Float>>? = null
        var altitudeMSL: MutableList<LogSingle<Float>>? = null
        var altitudeCSL: MutableList<LogSingle<Float>>? = null
        var mslCorrection: MutableList<LogSingle<Float>>? = null
        var altimeterSettingInHg: MutableList<LogSingle<Double?>>? = null
        var buildingHeight: MutableList<LogSingle<Float>>? = null
        var takeoffMSL: MutableList<LogSingle<Float>>? = null
        var terrainMSL: MutableList<LogSingle<Float>>? = null
        var areMotorsOn: MutableList<LogSingle<Boolean>>? = null
        var isFlying: MutableList<LogSingle<Boolean>>? = null
        var attitude: MutableList<LogTriple<Float, Float, Float>>? = null
        var courseOverGround: MutableList<LogSingle<Float>>? = null
        var heading: MutableList<LogSingle<Float>>? = null
        var groundSpeed: MutableList<LogSingle<Float>>? = null
        var location: MutableList<LogPair<Double, Double>>? = null
        var velocity: MutableList<LogTriple<Double, Double, Double>>? = null
        var gpsFixType: MutableList<LogSingle<Int>>? = null
        var satellitesVisible: MutableList<LogSingle<Int>>? = null
        var serial: String? = null
        // Starts at 0 rather than null because the reflective path passes it to a primitive int
        // parameter, and reflection rejects null for a primitive argument. When version is absent,
        // bit 22 stays set to mark it so.
        var version: Int? = 0
        // All 32 bits start set, and each branch clears bit n for the property at options index n,
        // so bits 0 to 22 are all clear only when every property was seen. For example, reading
        // only logStartInstant and version gives 0xffffffff and not 0x1 and not 0x400000, which is
        // 0xffbffffe.
        var mask0 = -0x1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1, selectName has not consumed the name, so the name and then its whole
                    // value are skipped to leave the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    logStartInstant = nullableLongAdapter.fromJson(reader)
                    // The bit is cleared even when the value was JSON null, so an explicit null is
                    // passed on as null instead of being treated as absent.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    logEndInstant = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // A JSON null for this list fails at once with the property named in the
                    // error, before its bit is cleared.
                    altitudeAGL = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("altitudeAGL", "altitudeAGL", reader)

                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    altitudeHAT = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("altitudeHAT", "altitudeHAT", reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    altitudeMSL = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("altitudeMSL", "altitudeMSL", reader)

                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    altitudeCSL = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("altitudeCSL", "altitudeCSL", reader)

                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    mslCorrection = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mslCorrection", "mslCorrection", reader)

                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    // The null check covers only the list itself, not the Double values inside its
                    // entries.
                    altimeterSettingInHg = mutableListOfLogSingleOfNullableDoubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("altimeterSettingInHg", "altimeterSettingInHg", reader)

                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    buildingHeight = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buildingHeight", "buildingHeight", reader)

                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    takeoffMSL = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("takeoffMSL", "takeoffMSL", reader)

                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    terrainMSL = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("terrainMSL", "terrainMSL", reader)

                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    areMotorsOn = mutableListOfLogSingleOfBooleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("areMotorsOn", "areMotorsOn", reader)

                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    isFlying = mutableListOfLogSingleOfBooleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isFlying", "isFlying", reader)

                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    attitude = mutableListOfLogTripleOfFloatFloatFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("attitude", "attitude", reader)

                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    courseOverGround = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("courseOverGround", "courseOverGround", reader)

                    mask0 = mask0 and 0x00004000.inv()
                }
                15 -> {
                    heading = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("heading", "heading", reader)

                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> {
                    groundSpeed = mutableListOfLogSingleOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("groundSpeed", "groundSpeed", reader)

                    mask0 = mask0 and 0x00010000.inv()
                }
                17 -> {
                    location = mutableListOfLogPairOfDoubleDoubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("location", "location", reader)

                    mask0 = mask0 and 0x00020000.inv()
                }
                18 -> {
                    velocity = mutableListOfLogTripleOfDoubleDoubleDoubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("velocity", "velocity", reader)

                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    gpsFixType = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("gpsFixType", "gpsFixType", reader)

                    mask0 = mask0 and 0x00080000.inv()
                }
                20 -> {
                    satellitesVisible = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("satellitesVisible",
                                "satellitesVisible", reader)

                    mask0 = mask0 and 0x00100000.inv()
                }
                21 -> {
                    // As with the instants, an explicit null here clears the bit and is stored as
                    // null.
                    serial = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00200000.inv()
                }
                22 -> {
                    // The elvis check gives a missing-value error naming version if the adapter
                    // yields null.
                    version = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("version", "version", reader)

                    mask0 = mask0 and 0x00400000.inv()
                }
            }
        }
        // The mask is final only after the closing brace is consumed. If velocity, at index 18,
        // was missing, mask0 is 0xff800000 or 0x40000, which is 0xff840000. That fails the
        // comparison below and takes the reflective path.
        reader.endObject()
        // All 23 properties were present: use the primary constructor directly.
        return if (mask0 == 0xff800000.toInt()) {
            // Every bit from 0 to 22 is clear here, so every non-null local was assigned; the !!
            // assertions cannot fail and serve only to narrow the types.
            FlightControllerLog(
                    logStartInstant = logStartInstant,
                    logEndInstant = logEndInstant,
                    altitudeAGL = altitudeAGL!!,
                    altitudeHAT = altitudeHAT!!,
                    altitudeMSL = altitudeMSL!!,
                    altitudeCSL = altitudeCSL!!,
                    mslCorrection = mslCorrection!!,
                    altimeterSettingInHg = altimeterSettingInHg!!,
                    buildingHeight = buildingHeight!!,
                    takeoffMSL = takeoffMSL!!,
                    terrainMSL = terrainMSL!!,
                    areMotorsOn = areMotorsOn!!,
                    isFlying = isFlying!!,
                    attitude = attitude!!,
                    courseOverGround = courseOverGround!!,
                    heading = heading!!,
                    groundSpeed = groundSpeed!!,
                    location = location!!,
                    velocity = velocity!!,
                    gpsFixType = gpsFixType!!,
                    satellitesVisible = satellitesVisible!!,
                    serial = serial,
                    version = version!!
            )
        } else {
            // Looks up the constructor whose parameters are the 23 property types followed by an
            // int mask and Util.DEFAULT_CONSTRUCTOR_MARKER, the shape Kotlin gives constructors
            // that have default arguments. The lookup runs once and is stored in constructorRef.
            // These parameter types must stay in the same order as the properties.
            val localConstructor = constructorRef ?: FlightControllerLog::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType, Long::class.javaObjectType,
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    MutableList::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Passes every local, including nulls for absent properties, then mask0, whose
            // still-set bits mark the absent arguments, then null for the marker parameter.
            // Exceptions thrown by the constructor reach the caller wrapped by reflection.
            localConstructor.newInstance(
                    logStartInstant,
                    logEndInstant,
                    altitudeAGL,
                    altitudeHAT,
                    altitudeMSL,
                    altitudeCSL,
                    mslCorrection,
                    altimeterSettingInHg,
                    buildingHeight,
                    takeoffMSL,
                    terrainMSL,
                    areMotorsOn,
                    isFlying,
                    attitude,
                    courseOverGround,
                    heading,
                    groundSpeed,
                    location,
                    velocity,
                    gpsFixType,
                    satellitesVisible,
                    serial,
                    version,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes all 23 names in the same order as options, so when no value is null, reading the
     * output back clears every bit and takes the direct constructor path. If the writer drops
     * nulls, a null instant or serial is omitted, and reading that output back leaves its bit set
     * and takes the reflective path.
     */
    override fun toJson(writer: JsonWriter, value_: FlightControllerLog?) {
        // A null value fails before anything is written, so the writer is left unchanged.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("logStartInstant")
        nullableLongAdapter.toJson(writer, value_.logStartInstant)
        writer.name("logEndInstant")
        nullableLongAdapter.toJson(writer, value_.logEndInstant)
        writer.name("altitudeAGL")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.altitudeAGL)
        writer.name("altitudeHAT")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.altitudeHAT)
        writer.name("altitudeMSL")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.altitudeMSL)
        writer.name("altitudeCSL")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.altitudeCSL)
        writer.name("mslCorrection")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.mslCorrection)
        writer.name("altimeterSettingInHg")
        mutableListOfLogSingleOfNullableDoubleAdapter.toJson(writer, value_.altimeterSettingInHg)
        writer.name("buildingHeight")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.buildingHeight)
        writer.name("takeoffMSL")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.takeoffMSL)
        writer.name("terrainMSL")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.terrainMSL)
        writer.name("areMotorsOn")
        mutableListOfLogSingleOfBooleanAdapter.toJson(writer, value_.areMotorsOn)
        writer.name("isFlying")
        mutableListOfLogSingleOfBooleanAdapter.toJson(writer, value_.isFlying)
        writer.name("attitude")
        mutableListOfLogTripleOfFloatFloatFloatAdapter.toJson(writer, value_.attitude)
        writer.name("courseOverGround")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.courseOverGround)
        writer.name("heading")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.heading)
        writer.name("groundSpeed")
        mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.groundSpeed)
        writer.name("location")
        mutableListOfLogPairOfDoubleDoubleAdapter.toJson(writer, value_.location)
        writer.name("velocity")
        mutableListOfLogTripleOfDoubleDoubleDoubleAdapter.toJson(writer, value_.velocity)
        writer.name("gpsFixType")
        mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.gpsFixType)
        writer.name("satellitesVisible")
        mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.satellitesVisible)
        writer.name("serial")
        nullableStringAdapter.toJson(writer, value_.serial)
        writer.name("version")
        // version is written last, matching its options index 22.
        intAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
