/*
 * Converts DsrTrackingTarget to and from a JSON object with x, y, width and height keys through
 * Moshi. fromJson collects each float into a nullable local as keys arrive in any order, then
 * builds the target once the object closes. toJson writes the four keys in a fixed order. One
 * Float adapter from the Moshi instance serves all four fields.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DsrTrackingTargetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DsrTrackingTarget>() {
    /**
     * Positions in this list give the 0 to 3 cases in fromJson, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width", "height")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType,
            emptySet(), "x")

    override fun toString(): String = "GeneratedJsonAdapter(DsrTrackingTarget)"

    override fun fromJson(reader: JsonReader): DsrTrackingTarget {
        var x: Float? = null
        var y: Float? = null
        var width: Float? = null
        var height: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unlisted keys such as "label" yield -1 and are skipped; a repeated key keeps its
            // last value, and a JSON null value throws.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x",
                        reader)
                1 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y",
                        reader)
                2 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                        "width", reader)
                3 -> height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                        "height", reader)
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, so {"x":1,"y":2,"width":3} fails here on height.
        return DsrTrackingTarget(
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                width = width ?: throw Util.missingProperty("width", "width", reader),
                height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DsrTrackingTarget?) {
        // Null is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        floatAdapter.toJson(writer, value_.x)
        writer.name("y")
        floatAdapter.toJson(writer, value_.y)
        writer.name("width")
        floatAdapter.toJson(writer, value_.width)
        writer.name("height")
        floatAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
