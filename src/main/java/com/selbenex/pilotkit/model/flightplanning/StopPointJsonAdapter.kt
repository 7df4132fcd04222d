/*
 * Converts StopPoint to and from a JSON object with the keys location, subStep, isCapturePath and
 * altitude, passing each field to an adapter taken from the Moshi instance at construction.
 * Reading collects the fields by their index in a fixed options table, ignoring unknown keys. It
 * then builds the object with the plain constructor, or with the synthetic default-argument
 * constructor if altitude was absent. Writing emits the four fields in the same order.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [StopPoint] with Moshi.
 */
public class StopPointJsonAdapter(moshi: Moshi) : JsonAdapter<StopPoint>() {
    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("StopPoint").append(')')
    }

    /**
     * Caches the synthetic constructor after the first reflective lookup; being volatile, other
     * threads see it, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<StopPoint>? = null

    /**
     * The positions of these names are the indices that selectName returns, and the when branches
     * in fromJson match on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("location", "subStep",
            "isCapturePath", "altitude")

    private val locationAdapter: JsonAdapter<Location> = moshi.adapter(Location::class.java,
            emptySet(), "location")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "subStep")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isCapturePath")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "altitude")

    public override fun fromJson(reader: JsonReader): StopPoint {
        var location: Location? = null
        var subStep: Int? = null
        var isCapturePath: Boolean? = null
        var altitude: Float? = null
        // Each bit marks a constructor parameter that still needs its default. Starting from -1
        // all bits are set, and clearing bit 3 (altitude, the fourth parameter) gives 0xfffffff7.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields reject an explicit JSON null here; an absent key is caught after
                // the loop by missingProperty.
                0 -> location = locationAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("location", "location", reader)
                1 -> subStep = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("subStep", "subStep", reader)
                2 -> isCapturePath = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isCapturePath", "isCapturePath", reader)
                3 -> {
                    // An explicit JSON null still counts as present, so altitude becomes null
                    // rather than taking its default.
                    altitude = nullableFloatAdapter.fromJson(reader)
                    // altitude was present, so its default value is not needed
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff7 only when altitude appeared, so the plain constructor is
        // enough; otherwise the synthetic one applies altitude's default.
        if (mask0 == 0xfffffff7.toInt()) {
            return StopPoint(
                location = location ?: throw Util.missingProperty("location", "location", reader),
                subStep = subStep ?: throw Util.missingProperty("subStep", "subStep", reader),
                isCapturePath = isCapturePath ?: throw Util.missingProperty("isCapturePath",
                        "isCapturePath", reader),
                altitude = altitude
            )
        } else {
            // Use the synthetic constructor so missing parameters get their default values
            val localConstructor: Constructor<StopPoint> = this.constructorRef
                    ?: StopPoint::class.java.getDeclaredConstructor(Location::class.java,
                            Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                            Float::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, followed by the mask and a null
            // marker slot that the synthetic constructor expects.
            return localConstructor.newInstance(
                location ?: throw Util.missingProperty("location", "location", reader),
                subStep ?: throw Util.missingProperty("subStep", "subStep", reader),
                isCapturePath ?: throw Util.missingProperty("isCapturePath",
                        "isCapturePath", reader),
                altitude,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: StopPoint?) {
        // A null StopPoint throws here unless the adapter is wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("location")
        locationAdapter.toJson(writer, value_.location)
        writer.name("subStep")
        intAdapter.toJson(writer, value_.subStep)
        writer.name("isCapturePath")
        booleanAdapter.toJson(writer, value_.isCapturePath)
        writer.name("altitude")
        nullableFloatAdapter.toJson(writer, value_.altitude)
        writer.endObject()
    }
}
