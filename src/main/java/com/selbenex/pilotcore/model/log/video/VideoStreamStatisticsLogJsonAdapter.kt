/*
 * Reads and writes VideoStreamStatisticsLog as a JSON object with Moshi. The element adapters are
 * built once in the constructor and shared by fromJson and toJson. fromJson stores each known key
 * in a local and clears a bit in a mask for it. It then calls the primary constructor when all
 * eight keys were present. Otherwise it calls the Kotlin defaults constructor, looked up by
 * reflection and cached in constructorRef, so missing keys take their declared defaults. toJson
 * writes the keys in one fixed order.
 */
package com.selbenex.pilotcore.model.log.video

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoStreamStatisticsLogJsonAdapter(moshi: Moshi) : JsonAdapter<com.selbenex.pilotcore.model.log.video.VideoStreamStatisticsLog>() {
    /**
     * The position of each name here is the index selectName returns, 0 to 7, and it must match
     * the when branches and mask bits in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("logStartInstant", "logEndInstant", "fps", "limitReason",
                "bitRate", "packetsLost", "jitter", "roundTripTime")

    private val nullableLongAdapter: JsonAdapter<kotlin.Long?> = moshi.adapter(kotlin.Long::class.javaObjectType,
            emptySet(), "logStartInstant")

    /**
     * The one Double list adapter serves fps, packetsLost, jitter and roundTripTime. Boxed Double
     * is used because a generic type argument needs an object type.
     */
    private val mutableListOfLogSingleOfDoubleAdapter:
            JsonAdapter<kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                Types.newParameterizedType(com.selbenex.pilotkit.model.log.flight.LogSingle::class.java,
                    Double::class.javaObjectType)), emptySet(), "fps")

    private val mutableListOfLogSingleOfIntAdapter:
            JsonAdapter<kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Int>>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                Types.newParameterizedType(com.selbenex.pilotkit.model.log.flight.LogSingle::class.java,
                    Int::class.javaObjectType)), emptySet(), "limitReason")

    private val mutableListOfLogSingleOfLongAdapter:
            JsonAdapter<kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Long>>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                Types.newParameterizedType(com.selbenex.pilotkit.model.log.flight.LogSingle::class.java,
                    Long::class.javaObjectType)), emptySet(), "bitRate")
    
    /**
     * Volatile makes a constructor cached by one thread visible to others. If two threads race,
     * both do the lookup and either stored value works.
     */
    @Volatile
    private var constructorRef:
            Constructor<com.selbenex.pilotcore.model.log.video.VideoStreamStatisticsLog>? = null

    override fun toString(): String {
        // 46 is only an initial capacity. The result is
        // "GeneratedJsonAdapter(VideoStreamStatisticsLog)".
        return buildString(46) {
            append("GeneratedJsonAdapter(")
            append("VideoStreamStatisticsLog)")
        }
    }

    override fun fromJson(reader: JsonReader): com.selbenex.pilotcore.model.log.video.VideoStreamStatisticsLog {
        var logStartInstant: Long? = null
        var logEndInstant: Long? = null
        var fps: MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>? = null
        var limitReason: MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Int>>? = null
        var bitRate: MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Long>>? = null
        var packetsLost: MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>? = null
        var jitter: MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>? = null
        var roundTripTime: MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>? = null
        // Starts with every bit set. Bit i is cleared when the key at option index i is read, so
        // bit 0 is logStartInstant and bit 7 is roundTripTime. A bit still set later tells the
        // defaults constructor to use that parameter's default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is accepted here because the property is nullable, and it
                // still clears the bit.
                0 -> {
                    // logStartInstant
                    logStartInstant = nullableLongAdapter.fromJson(reader)
                    // 1.inv() keeps every bit but bit 0, so -1 becomes 0xfffffffe. A repeated key
                    // clears the same bit again, and its last value wins.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // logEndInstant
                    logEndInstant = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                // A JSON null for a list fails through Util.unexpectedNull. A missing key instead
                // leaves the local null and its bit set, so the empty default list is used.
                2 -> {
                    // fps
                    fps = mutableListOfLogSingleOfDoubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fps", "fps",
                                reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // limitReason
                    limitReason = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limitReason", "limitReason",
                                reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // bitRate
                    bitRate = mutableListOfLogSingleOfLongAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bitRate", "bitRate",
                                reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    // packetsLost
                    packetsLost = mutableListOfLogSingleOfDoubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("packetsLost",
                                "packetsLost", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    // jitter
                    jitter = mutableListOfLogSingleOfDoubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("jitter", "jitter",
                                reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    // roundTripTime
                    roundTripTime = mutableListOfLogSingleOfDoubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("roundTripTime",
                                "roundTripTime", reader)
                    mask0 = mask0 and 128.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unknown name. skipName drops the name and
                    // skipValue drops its value, so the next hasNext sees the following key.
                    reader.skipValue()
                }
            }
        }
        // Requires the closing brace and fails if the reader is not at the object's end.
        reader.endObject()
        // 0xffffff00 is the mask with all eight low bits cleared, meaning every key appeared.
        // Every list is then non-null, so the casts hold. For example, JSON lacking only "jitter"
        // leaves bit 6 set, giving 0xffffff40 and the else branch.
        if (mask0 == 0xffffff00.toInt()) {
            // All parameters were read, so the primary constructor can be called directly.
            @Suppress("UNCHECKED_CAST")
            return com.selbenex.pilotcore.model.log.video.VideoStreamStatisticsLog(
	            logStartInstant = logStartInstant,
	            logEndInstant = logEndInstant,
	            fps = fps as kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>,
	            limitReason = limitReason as kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Int>>,
	            bitRate = bitRate as kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Long>>,
	            packetsLost = packetsLost as kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>,
	            jitter = jitter as kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>,
	            roundTripTime = roundTripTime as kotlin.collections.MutableList<com.selbenex.pilotkit.model.log.flight.LogSingle<kotlin.Double>>
            )
        } else {
            // The synthetic constructor takes the eight properties, then the Int mask, then a
            // marker parameter. Its signature differs from the primary constructor's by those last
            // two types.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: com.selbenex.pilotcore.model.log.video.VideoStreamStatisticsLog::class.java.getDeclaredConstructor(
                kotlin.Long::class.javaObjectType,
                kotlin.Long::class.javaObjectType,
                kotlin.collections.MutableList::class.java,
                kotlin.collections.MutableList::class.java,
                kotlin.collections.MutableList::class.java,
                kotlin.collections.MutableList::class.java,
                kotlin.collections.MutableList::class.java,
                kotlin.collections.MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // For each set bit the synthetic constructor ignores the passed null and uses the
            // default. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                logStartInstant,
                logEndInstant,
                fps,
                limitReason,
                bitRate,
                packetsLost,
                jitter,
                roundTripTime,
                mask0,
                null
            )
        }
    }

    /**
     * A null value is rejected rather than written as JSON null. Callers that need nulls wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: com.selbenex.pilotcore.model.log.video.VideoStreamStatisticsLog?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes keys in the same order as the options list. With JsonWriter's default
        // serializeNulls off, a null instant drops its name, and reading it back leaves the
        // default null.
        writer.beginObject()
        writer.name("logStartInstant")
        nullableLongAdapter.toJson(writer, value_.logStartInstant)
        writer.name("logEndInstant")
        nullableLongAdapter.toJson(writer, value_.logEndInstant)
        writer.name("fps")
        // Lists are written in full, even when empty, so an empty list comes back as an empty list
        // rather than through the defaults path.
        mutableListOfLogSingleOfDoubleAdapter.toJson(writer, value_.fps)
        writer.name("limitReason")
        mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.limitReason)
        writer.name("bitRate")
        mutableListOfLogSingleOfLongAdapter.toJson(writer, value_.bitRate)
        writer.name("packetsLost")
        mutableListOfLogSingleOfDoubleAdapter.toJson(writer, value_.packetsLost)
        writer.name("jitter")
        mutableListOfLogSingleOfDoubleAdapter.toJson(writer, value_.jitter)
        writer.name("roundTripTime")
        mutableListOfLogSingleOfDoubleAdapter.toJson(writer, value_.roundTripTime)
        // Closes the object opened above. Each name must have been followed by exactly one value
        // for this call to succeed.
        writer.endObject()
    }
}
