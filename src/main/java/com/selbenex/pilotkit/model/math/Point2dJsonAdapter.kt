/*
 * Reads and writes Point2d for Moshi as a JSON object with numeric x and y fields, and passes both
 * values through the Double adapter obtained from Moshi.
 */
package com.selbenex.pilotkit.model.math

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Point2dJsonAdapter(moshi: Moshi): JsonAdapter<Point2d>() {

    /**
     * selectName returns the index of the name in this list, 0 for x and 1 for y, or -1 for any
     * other name.
     */
    private val options = JsonReader.Options.of("x", "y")

    private val doubleAdapter = moshi.adapter<Double>(Double::class.java, emptySet(), "x")

    override fun toString() = "GeneratedJsonAdapter(${Point2d::class.simpleName})"

    override fun fromJson(reader: JsonReader): Point2d {
        reader.beginObject()
        var x: Double? = null
        var y: Double? = null
        // Fields may arrive in any order, and a repeated name overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for x or y fails here at once, while a field that is absent fails
                // only after the loop ends.
                0 -> x = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("x", "x", reader)
                1 -> y = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("y", "y", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"y":2,"z":5} skips z and then throws missingProperty for x.
        return Point2d(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Point2d?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        doubleAdapter.toJson(writer, value_.x)
        writer.name("y")
        doubleAdapter.toJson(writer, value_.y)
        writer.endObject()
    }
}
