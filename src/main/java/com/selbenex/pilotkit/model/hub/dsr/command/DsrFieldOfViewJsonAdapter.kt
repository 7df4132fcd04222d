/*
 * Reads and writes DsrFieldOfView as a JSON object with six required number properties. fromJson
 * collects each value by its key index, skips unknown keys and builds the object only after the
 * object has ended. toJson writes the six properties in a fixed order.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DsrFieldOfViewJsonAdapter(moshi: Moshi) : JsonAdapter<DsrFieldOfView>() {
    /**
     * Position in this list is the case number used in fromJson, from left at 0 to vertical at 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("left", "top",
            "right", "bottom", "horizontal", "vertical")

    /**
     * One double adapter serves all six properties; "left" only labels its error messages.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
                emptySet(), "left")

    /**
     * The capacity of 36 is exactly the length of the finished text.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("DsrFieldOfView").append(')') }

    /**
     * Every property is required, and a value repeated under the same key overwrites the earlier
     * one.
     */
    override fun fromJson(reader: JsonReader): DsrFieldOfView {
        var left: Double? = null
        var top: Double? = null
        var right: Double? = null
        var bottom: Double? = null
        var horizontal: Double? = null
        var vertical: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> left = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left",
                        "left", reader)
                1 -> top = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top",
                        "top", reader)
                2 -> right = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right",
                        "right", reader)
                3 -> bottom = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom",
                        "bottom", reader)
                4 -> horizontal = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("horizontal", "horizontal", reader)
                5 -> vertical = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vertical",
                        "vertical", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key missing from the input throws missingProperty naming that key, for example an
        // object without vertical fails here even when the other five are present.
        return DsrFieldOfView(
            left = left ?: throw Util.missingProperty("left", "left", reader),
            top = top ?: throw Util.missingProperty("top", "top", reader),
            right = right ?: throw Util.missingProperty("right", "right", reader),
            bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader),
            horizontal = horizontal ?: throw Util.missingProperty("horizontal", "horizontal",
                    reader),
            vertical = vertical ?: throw Util.missingProperty("vertical", "vertical", reader)
        )
    }

    /**
     * A null value is rejected outright; callers that need null output must wrap this adapter so
     * that it is null-safe.
     */
    override fun toJson(writer: JsonWriter, value: DsrFieldOfView?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("left")
        doubleAdapter.toJson(writer, value.left)
        writer.name("top")
        doubleAdapter.toJson(writer, value.top)
        writer.name("right")
        doubleAdapter.toJson(writer, value.right)
        writer.name("bottom")
        doubleAdapter.toJson(writer, value.bottom)
        writer.name("horizontal")
        doubleAdapter.toJson(writer, value.horizontal)
        writer.name("vertical")
        doubleAdapter.toJson(writer, value.vertical)
        writer.endObject()
    }
}
