/*
 * Converts JSEP messages between JSON objects and JsepMessage instances with Moshi, using one
 * shared string adapter for sdp and type and a boolean adapter for trickle. fromJson reads keys by
 * their position in options and records in a bit mask which of type and trickle it saw. It then
 * calls the plain constructor, or, when either is absent, a constructor found by reflection that
 * fills in Kotlin defaults. toJson always writes all three keys.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter that reads and writes [JsepMessage] as JSON.
 */
class JsepMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JsepMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sdp",
            "type", "trickle")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "sdp")


    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
            emptySet(), "trickle")

    /**
     * Cached after the first lookup, so later reads that lack type or trickle skip the reflection;
     * volatile so a value stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<JsepMessage>? = null


    override fun toString(): String = "GeneratedJsonAdapter(JsepMessage)"

    override fun fromJson(reader: JsonReader): JsepMessage {
        var sdp: String? = null
        var type: String? = null
        // Placeholder only: when trickle is absent its bit stays set, and the defaults constructor
        // ignores this false.
        var trickle: Boolean = false
        // One bit per parameter with a default value; a cleared bit means the value was read
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sdp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdp", "sdp",
                        reader)

                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader)
                    // Clears bit 1 (value 2); with trickle also read, the mask becomes -1 & ~2 &
                    // ~4 = -7, the value checked below.
                    mask0 = mask0 and (1 shl 1).inv()
                }

                2 -> {
                    trickle = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trickle",
                            "trickle", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (mask0 == -7) {
            // Both defaulted values were present
            return JsepMessage(
                    sdp = sdp ?: throw Util.missingProperty("sdp", "sdp", reader),
                    type = type as String,
                    trickle = trickle
            )
        }
        // Missing values fall back to the constructor's defaults
        val localConstructor: Constructor<JsepMessage> = this.constructorRef
                ?: JsepMessage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // If only sdp and type arrive, mask0 is -3, so bit 2 stays set and the Kotlin defaults
        // constructor substitutes trickle's default; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
                sdp ?: throw Util.missingProperty("sdp", "sdp", reader),
                type,
                trickle,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: JsepMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sdp")
        stringAdapter.toJson(writer, value_.sdp)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("trickle")
        booleanAdapter.toJson(writer, value_.trickle)
        writer.endObject()
    }
}
