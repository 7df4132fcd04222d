/*
 * Converts PilotToDroneLog to and from a JSON object with Moshi. fromJson matches names against
 * options, reads each value through an adapter chosen by its element type and clears one mask bit
 * per property read, while toJson writes all seven properties in option order. Complete input goes
 * to the constructor directly. Partial input goes through a reflected default-argument constructor
 * cached in constructorRef, so missing lists start empty and missing instants stay null.
 */
package com.selbenex.pilotcore.model.log.pilot

import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PilotToDroneLogJsonAdapter(moshi: Moshi) : JsonAdapter<PilotToDroneLog>() {

    /**
     * selectName returns the position in this list, and position n selects when branch n and
     * clears mask bit n, so the three must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("distanceFromPilot",
        "droneToPilotHeading", "location", "logStartInstant", "logEndInstant", "pilotToDroneHeading",
        "pilotHeading")

    /**
     * Serves both distanceFromPilot and pilotHeading; the next adapter serves both Float heading
     * series.
     */
    private val mutableListOfLogSingleOfIntAdapter:
        JsonAdapter<MutableList<LogSingle<Int>>> = moshi.adapter(
            Types.newParameterizedType(List::class.java,
                Types.newParameterizedType(LogSingle::class.java,
                    Int::class.javaObjectType)), emptySet(), "distanceFromPilot")

    private val mutableListOfLogSingleOfFloatAdapter: JsonAdapter<MutableList<LogSingle<Float>>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Types.newParameterizedType(LogSingle::class.java,
                Float::class.javaObjectType)), emptySet(), "droneToPilotHeading")

    private val mutableListOfLogPairOfFloatFloatAdapter: JsonAdapter<MutableList<LogPair<Float, Float>>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Types.newParameterizedType(LogPair::class.java, Float::class.javaObjectType,
                Float::class.javaObjectType)), emptySet(), "location")

    /**
     * Serves both instants, and it is the only adapter here whose null results are kept rather
     * than rejected.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "logStartInstant")

    /**
     * Filled on the first partial read and reused after that; concurrent first reads may each look
     * it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PilotToDroneLog>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PilotToDroneLog)"

    override fun fromJson(reader: JsonReader): PilotToDroneLog {
        var localVarresult0: PilotToDroneLog?
        reader.beginObject()
        var distanceFromPilot: MutableList<LogSingle<Int>>? = null
        var droneToPilotHeading: MutableList<LogSingle<Float>>? = null
        var location: MutableList<LogPair<Float, Float>>? = null
        var logStartInstant: Long? = null
        var logEndInstant: Long? = null
        var pilotToDroneHeading: MutableList<LogSingle<Float>>? = null
        var pilotHeading: MutableList<LogSingle<Int>>? = null
        // Seven properties use bits 0 to 6, and a bit left set marks a property missing from the
        // JSON.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // A JSON null list is rejected through Util.unexpectedNull rather than
                    // replaced with an empty list; the same holds for the other list fields.
                    distanceFromPilot = this.mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("distanceFromPilot", "distanceFromPilot", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    droneToPilotHeading = this.mutableListOfLogSingleOfFloatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("droneToPilotHeading", "droneToPilotHeading", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    location = this.mutableListOfLogPairOfFloatFloatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("location", "location", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // A JSON null instant clears the bit and stores null, matching the default.
                    logStartInstant = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    logEndInstant = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    pilotToDroneHeading = this.mutableListOfLogSingleOfFloatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pilotToDroneHeading", "pilotToDroneHeading", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    pilotHeading = this.mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pilotHeading", "pilotHeading", reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 means bits 0 to 6 are all clear, so every list was assigned a non-null value
        // and the !! calls cannot throw.
        if (mask == 0xffffff80.toInt()) {
            localVarresult0 = PilotToDroneLog(distanceFromPilot!!, droneToPilotHeading!!, location!!, logStartInstant,
                logEndInstant, pilotToDroneHeading!!, pilotHeading!!)
        } else {
            // Example: {"logStartInstant":5000} leaves mask 0xfffffff7 with only bit 3 clear, so
            // the five lists each get a new empty list, logEndInstant stays null and
            // logStartInstant is 5000.
            val localVarconstructorOriginal: Constructor<PilotToDroneLog>? = this.constructorRef
            val localVarconstructor: Constructor<PilotToDroneLog>
            if (localVarconstructorOriginal === null) {
                // These types must match the constructor: List for each list, boxed Long for the
                // nullable instants, then the Int mask and the marker. A mismatch makes the lookup
                // throw NoSuchMethodException.
                val localVarconstructor0 = PilotToDroneLog::class.java.getDeclaredConstructor(
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    Long::class.javaObjectType, Long::class.javaObjectType, MutableList::class.java,
                    MutableList::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localVarconstructor0
                localVarconstructor = localVarconstructor0
            } else {
                localVarconstructor = localVarconstructorOriginal
            }
            // The trailing null fills the marker parameter.
            localVarresult0 = localVarconstructor.newInstance(distanceFromPilot, droneToPilotHeading, location,
                logStartInstant, logEndInstant, pilotToDroneHeading, pilotHeading, mask, null
            )
        }
        return localVarresult0
    }

    override fun toJson(writer: JsonWriter, value_: PilotToDroneLog?) {
        // A null log is refused, so callers writing nullable values must wrap this adapter with
        // nullSafe().
        if (value_ === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        writer.beginObject()
        writer.name("distanceFromPilot")
        this.mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.distanceFromPilot)
        writer.name("droneToPilotHeading")
        this.mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.droneToPilotHeading)
        writer.name("location")
        this.mutableListOfLogPairOfFloatFloatAdapter.toJson(writer, value_.location)
        writer.name("logStartInstant")
        this.nullableLongAdapter.toJson(writer, value_.logStartInstant)
        writer.name("logEndInstant")
        this.nullableLongAdapter.toJson(writer, value_.logEndInstant)
        writer.name("pilotToDroneHeading")
        this.mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.pilotToDroneHeading)
        writer.name("pilotHeading")
        this.mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.pilotHeading)
        writer.endObject()
    }
}
