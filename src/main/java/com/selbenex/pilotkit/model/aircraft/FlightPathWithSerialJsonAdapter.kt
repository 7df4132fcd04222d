/*
 * Reads and writes FlightPathWithSerial as a JSON object with the keys serialNumber and
 * flightPath. It hands each value to an adapter that Moshi supplies for String or for
 * List<Point2d>. When reading, it matches names by their index in the options table, skips unknown
 * keys, and throws if either key is missing or explicitly null. When writing, it rejects a null
 * value and emits both keys in a fixed order.
 */
package com.selbenex.pilotkit.model.aircraft

import com.selbenex.pilotkit.model.math.Point2d
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FlightPathWithSerialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FlightPathWithSerial>() {

    /**
     * The position of each name here is the index that selectName returns: 0 means serialNumber
     * and 1 means flightPath. Reordering this list means swapping the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("serialNumber",
        "flightPath")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "serialNumber")

    /**
     * Types.newParameterizedType builds the full List<Point2d> type, because List::class.java
     * alone loses the element type to erasure.
     */
    private val listOfPoint2dAdapter: JsonAdapter<List<Point2d>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Point2d::class.java), emptySet(),
        "flightPath")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FlightPathWithSerial").append(')') }

    override fun fromJson(reader: JsonReader): FlightPathWithSerial {
        reader.beginObject()
        var serialNumber: String? = null
        var flightPath: List<Point2d>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key with a JSON null value fails here through unexpectedNull. An
                // absent key is reported separately, after the loop, through missingProperty.
                0 -> serialNumber = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("serialNumber", "serialNumber", reader)
                1 -> flightPath = listOfPoint2dAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("flightPath", "flightPath", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has already consumed the unknown key; skipValue then consumes its
                    // whole value, including any nested objects or arrays, so the next hasNext
                    // sees the following name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the later value has already overwritten the earlier one. Only
        // keys that never appeared reach the missingProperty throws.
        return FlightPathWithSerial(
            serialNumber = serialNumber ?: throw Util.missingProperty("serialNumber",
                "serialNumber", reader),
            flightPath = flightPath ?: throw Util.missingProperty("flightPath", "flightPath",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FlightPathWithSerial?) {
        if (value_ == null) {
            // Null is rejected rather than written as JSON null; callers that need null must use
            // the nullSafe() wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, in the same order as the options table.
        writer.beginObject()
        writer.name("serialNumber")
        stringAdapter.toJson(writer, value_.serialNumber)
        writer.name("flightPath")
        listOfPoint2dAdapter.toJson(writer, value_.flightPath)
        writer.endObject()
    }
}
