/*
 * Converts DsrAdsbInfo to and from a JSON object with Moshi, matching names against a precomputed
 * option table and handing each value to a Moshi adapter for its type. fromJson collects fields
 * into nullable locals in any order and builds the object only after all nine were seen. toJson
 * writes all nine in a fixed order. The JSON name heading maps to relativeDirection both ways.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DsrAdsbInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DsrAdsbInfo>() {
    /**
     * selectName returns indices 0 to 8 in this order, and the when branches in fromJson match
     * those numbers, so reordering this list means renumbering them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("icao",
                              "level",
                              "lat",
                              "lng",
                              "alt",
                              "heading",
                              "distance",
                              "vertTrend",
                              "timestampUtcMs")

    /**
     * One adapter per value type is shared across fields, so intAdapter serves level, alt,
     * distance and vertTrend alike even though it was requested with the field name level.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                                                                   emptySet(),
                                                                   "icao")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
                                                             emptySet(), "level")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "lat")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "relativeDirection")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timestampUtcMs")

    /**
     * Capacity 33 is exactly the length of GeneratedJsonAdapter(DsrAdsbInfo).
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("DsrAdsbInfo").append(')')
    }

    /**
     * Each local stays null until its name is read, and a repeated name overwrites the earlier
     * value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): DsrAdsbInfo {
        var icao: String? = null
        var level: Int? = null
        var lat: Double? = null
        var lng: Double? = null
        var alt: Int? = null
        var relativeDirection: Float? = null
        var distance: Int? = null
        var vertTrend: Int? = null
        var timestampUtcMs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A name that is not in the option table yields -1.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips a nested object or array, so unknown fields of any
                    // shape are ignored rather than rejected.
                    reader.skipValue()
                }

                // An explicit JSON null throws at once through unexpectedNull, while absence is
                // checked only after the loop; the first argument is the property name and the
                // second the JSON name.
                0 -> icao = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icao",
                                                                                        "icao",
                                                                                        reader)

                1 -> level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level",
                                                                                      "level",
                                                                                      reader)

                2 -> lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat",
                                                                                       "lat",
                                                                                       reader)

                3 -> lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng",
                                                                                       "lng",
                                                                                       reader)

                4 -> alt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alt",
                                                                                    "alt",
                                                                                    reader)

                // This is the one field whose property name and JSON name differ, which is why the
                // error passes both.
                5 -> relativeDirection = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "relativeDirection", "heading", reader)

                6 -> distance = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance",
                                                                                         "distance",
                                                                                         reader)

                7 -> vertTrend = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vertTrend",
                                                                                          "vertTrend",
                                                                                          reader)

                8 -> timestampUtcMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timestampUtcMs", "timestampUtcMs", reader)
            }
        }
        // The object is built after endObject, so a missing field is reported once every name has
        // been consumed.
        reader.endObject()
        // DsrAdsbInfo has no defaults, so any field that was never seen throws missingProperty; an
        // object lacking only timestampUtcMs fails even though the other eight are present.
        return DsrAdsbInfo(icao = icao ?: throw Util.missingProperty("icao", "icao", reader),
                           level = level ?: throw Util.missingProperty("level", "level", reader),
                           lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
                           lng = lng ?: throw Util.missingProperty("lng", "lng", reader),
                           alt = alt ?: throw Util.missingProperty("alt", "alt", reader),
                           relativeDirection = relativeDirection ?: throw Util.missingProperty(
                               "relativeDirection", "heading", reader),
                           distance = distance ?: throw Util.missingProperty("distance",
                                                                             "distance",
                                                                             reader),
                           vertTrend =
                       vertTrend ?: throw Util.missingProperty("vertTrend", "vertTrend", reader),
                           timestampUtcMs = timestampUtcMs ?: throw Util.missingProperty(
                               "timestampUtcMs", "timestampUtcMs", reader))
    }

    /**
     * A null value throws instead of writing JSON null; wrapping this adapter with nullSafe()
     * allows nulls.
     */
    override fun toJson(writer: JsonWriter, value_: DsrAdsbInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }


        // Fields are written in constructor order, with relativeDirection under heading, so
        // fromJson can read the output back.
        writer.beginObject()
        writer.name("icao")
        stringAdapter.toJson(writer, value_.icao)
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("lat")
        doubleAdapter.toJson(writer, value_.lat)
        writer.name("lng")
        doubleAdapter.toJson(writer, value_.lng)
        writer.name("alt")
        intAdapter.toJson(writer, value_.alt)
        writer.name("heading")
        floatAdapter.toJson(writer, value_.relativeDirection)
        writer.name("distance")
        intAdapter.toJson(writer, value_.distance)
        writer.name("vertTrend")
        intAdapter.toJson(writer, value_.vertTrend)
        writer.name("timestampUtcMs")
        longAdapter.toJson(writer, value_.timestampUtcMs)
        writer.endObject()
    }
}
