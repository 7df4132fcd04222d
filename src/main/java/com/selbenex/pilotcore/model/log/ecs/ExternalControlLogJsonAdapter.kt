/*
 * Converts ExternalControlLog to and from a JSON object with ten named properties, handing each
 * value to a Moshi adapter chosen by its type. Reading records which names appeared in a bit mask.
 * When all ten were present, the primary constructor is called directly; otherwise a defaults
 * constructor found by reflection receives the mask and fills in the absent properties. Writing
 * emits every property in a fixed order.
 */
package com.selbenex.pilotcore.model.log.ecs

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExternalControlLogJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalControlLog>() {
    /**
     * Index order here must match the when branches in fromJson and the bit each branch clears:
     * the name at index n clears bit 1 shl n, so reordering names means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version", "logStartInstant",
            "logEndInstant", "wasExternalControlUsed", "dsrSessionId", "siteProfile",
            "remotePilotName", "remoteOperatorUserId", "controlState", "emergencyState")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "version")

    /**
     * Shared by logStartInstant and logEndInstant; it is built for the boxed Long, so a JSON null
     * reads as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "logStartInstant")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.java, emptySet(), "wasExternalControlUsed")

    private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
                    emptySet(), "dsrSessionId")

    private val nullableSiteProfileLogAdapter: JsonAdapter<SiteProfileLog?> =
            moshi.adapter(SiteProfileLog::class.java, emptySet(), "siteProfile")

    /**
     * Shared by remotePilotName and remoteOperatorUserId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "remotePilotName")

    private val mutableListOfLogSingleOfIntAdapter: JsonAdapter<MutableList<LogSingle<Int>>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                    Types.newParameterizedType(LogSingle::class.java, Int::class.javaObjectType)),
                    emptySet(), "controlState")

    private val mutableListOfLogSingleOfBooleanAdapter: JsonAdapter<MutableList<LogSingle<Boolean>>>
            = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            Types.newParameterizedType(LogSingle::class.java, Boolean::class.javaObjectType)),
            emptySet(), "emergencyState")

    @Volatile
    private var constructorRef: Constructor<ExternalControlLog>? = null

    override fun fromJson(reader: JsonReader): ExternalControlLog {
        // Locals start at placeholder values; any that stay unread are only passed to the defaults
        // constructor, whose mask tells it to ignore them.
        var version: Int = 0
        var logStartInstant: Long? = null
        var logEndInstant: Long? = null
        var wasExternalControlUsed: Boolean = false
        var dsrSessionId: MutableList<String>? = null
        var siteProfile: SiteProfileLog? = null
        var remotePilotName: String? = null
        var remoteOperatorUserId: String? = null
        var controlState: MutableList<LogSingle<Int>>? = null
        var emergencyState: MutableList<LogSingle<Boolean>>? = null
        // One bit per property; a bit is cleared once that property has been read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names outside options are ignored, and both name and value are skipped so
                    // the reader is positioned at the next property.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null for a non-null property fails the whole read with a JsonDataException
                    // naming the property and its path.
                    version = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("version", "version", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // An explicit JSON null still clears the bit, so the null is kept instead of
                    // the property's default.
                    logStartInstant = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    logEndInstant = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    wasExternalControlUsed = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("wasExternalControlUsed", "wasExternalControlUsed",
                                    reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    dsrSessionId = mutableListOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("dsrSessionId", "dsrSessionId", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    siteProfile = nullableSiteProfileLogAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    remotePilotName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    remoteOperatorUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    controlState = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("controlState", "controlState", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    emergencyState = mutableListOfLogSingleOfBooleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("emergencyState", "emergencyState", reader)
                    mask0 = mask0 and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // Clearing all ten bits leaves 0xfffffc00 (bits 0 to 9 zero, the rest still set from -1),
        // which means every property was read. The casts below hold because the three non-null
        // lists only clear their bit after a non-null value was assigned.
        if (mask0 == 0xfffffc00.toInt()) {
            return ExternalControlLog(
                    version = version,
                    logStartInstant = logStartInstant,
                    logEndInstant = logEndInstant,
                    wasExternalControlUsed = wasExternalControlUsed,
                    dsrSessionId = dsrSessionId as MutableList<String>,
                    siteProfile = siteProfile,
                    remotePilotName = remotePilotName,
                    remoteOperatorUserId = remoteOperatorUserId,
                    controlState = controlState as MutableList<LogSingle<Int>>,
                    emergencyState = emergencyState as MutableList<LogSingle<Boolean>>)
        }
        // Some properties were absent: use the synthetic defaults constructor with the mask
        val localConstructor: Constructor<ExternalControlLog> = this.constructorRef
                ?: ExternalControlLog::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Long::class.javaObjectType, Long::class.javaObjectType,
                        Boolean::class.javaPrimitiveType, MutableList::class.java,
                        SiteProfileLog::class.java, String::class.java, String::class.java,
                        MutableList::class.java, MutableList::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: JSON without siteProfile and emergencyState leaves bits 0x20 and 0x200 set, so
        // mask0 is 0xfffffe20. The constructor then uses defaults for those two and the read
        // values for the rest. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
                version,
                logStartInstant,
                logEndInstant,
                wasExternalControlUsed,
                dsrSessionId,
                siteProfile,
                remotePilotName,
                remoteOperatorUserId,
                controlState,
                emergencyState,
                mask0,
                null)
    }

    /**
     * Null is rejected instead of being written as a JSON null; the message points to nullSafe()
     * for nullable use.
     */
    override fun toJson(writer: JsonWriter, value_: ExternalControlLog?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names follow the same order as options and each value goes through the adapter used for
        // reading. Whether null-valued properties such as logEndInstant appear in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.name("logStartInstant")
        nullableLongAdapter.toJson(writer, value_.logStartInstant)
        writer.name("logEndInstant")
        nullableLongAdapter.toJson(writer, value_.logEndInstant)
        writer.name("wasExternalControlUsed")
        booleanAdapter.toJson(writer, value_.wasExternalControlUsed)
        writer.name("dsrSessionId")
        mutableListOfStringAdapter.toJson(writer, value_.dsrSessionId)
        writer.name("siteProfile")
        nullableSiteProfileLogAdapter.toJson(writer, value_.siteProfile)
        writer.name("remotePilotName")
        nullableStringAdapter.toJson(writer, value_.remotePilotName)
        writer.name("remoteOperatorUserId")
        nullableStringAdapter.toJson(writer, value_.remoteOperatorUserId)
        writer.name("controlState")
        mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.controlState)
        writer.name("emergencyState")
        mutableListOfLogSingleOfBooleanAdapter.toJson(writer, value_.emergencyState)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExternalControlLog)"
}
