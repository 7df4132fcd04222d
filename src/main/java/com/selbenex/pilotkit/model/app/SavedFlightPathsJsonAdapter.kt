/*
 * Converts SavedFlightPaths to and from a JSON object keyed date, localFlightPath and
 * remoteFlightPaths, passing the string and the two lists to adapters taken from the given Moshi.
 * fromJson reads keys in any order, skips unknown ones and lets a repeated key overwrite the
 * earlier value. It then requires all three keys: an explicit null throws at once, and an absent
 * key throws after the object is closed.
 */
package com.selbenex.pilotkit.model.app

import com.selbenex.pilotkit.model.aircraft.FlightPathWithSerial
import com.selbenex.pilotkit.model.math.Point2d
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SavedFlightPathsJsonAdapter(moshi: Moshi) : JsonAdapter<SavedFlightPaths>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date",
            "localFlightPath", "remoteFlightPaths")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "date")

    /**
     * The JSON form of Point2d and FlightPathWithSerial elements comes from whatever adapters the
     * Moshi instance resolves for those types.
     */
    private val listOfPoint2dAdapter: JsonAdapter<List<Point2d>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Point2d::class.java),
            emptySet(), "localFlightPath")

    private val listOfFlightPathWithSerialAdapter:
            JsonAdapter<List<FlightPathWithSerial>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FlightPathWithSerial::class.java), emptySet(), "remoteFlightPaths")

    /**
     * The capacity of 38 is the exact length of the result: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SavedFlightPaths").append(')')
    }

    override fun fromJson(reader: JsonReader): SavedFlightPaths {
        var date: String? = null
        var localFlightPath: List<Point2d>? = null
        var remoteFlightPaths: List<FlightPathWithSerial>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> date = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("date", "date", reader)
                1 -> localFlightPath = listOfPoint2dAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("localFlightPath", "localFlightPath", reader)
                2 -> remoteFlightPaths = listOfFlightPathWithSerialAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("remoteFlightPaths", "remoteFlightPaths", reader)
            }
        }
        reader.endObject()
        // For example, {"date":"d","localFlightPath":[]} fails here with a missing-property error
        // for remoteFlightPaths, whereas empty lists are accepted.
        return SavedFlightPaths(
                date = date ?:
                        throw Util.missingProperty("date", "date", reader),
                localFlightPath = localFlightPath ?:
                        throw Util.missingProperty("localFlightPath", "localFlightPath", reader),
                remoteFlightPaths = remoteFlightPaths ?:
                        throw Util.missingProperty("remoteFlightPaths", "remoteFlightPaths",
                        reader)
        )
    }

    /**
     * Null input throws NullPointerException, so nullable values need nullSafe(). All three keys
     * are always written, in declaration order.
     */
    override fun toJson(writer: JsonWriter, value_: SavedFlightPaths?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.name("localFlightPath")
        listOfPoint2dAdapter.toJson(writer, value_.localFlightPath)
        writer.name("remoteFlightPaths")
        listOfFlightPathWithSerialAdapter.toJson(writer, value_.remoteFlightPaths)
        writer.endObject()
    }
}
