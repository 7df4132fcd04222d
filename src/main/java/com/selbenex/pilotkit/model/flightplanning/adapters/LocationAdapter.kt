/*
 * Converts Location to and from JSON by hand through Moshi's streaming reader and writer. toJson
 * writes a flat three-field object, and fromJson rebuilds a Location by matching each name against
 * a prebuilt options table.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.Location
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * A Location travels as latitude, longitude and altitude; provider, accuracy and time stay on the
 * device. Unknown names are skipped, a missing altitude reads as 0, and null travels as null.
 */
class LocationAdapter {

    @ToJson
    fun toJson(writer: JsonWriter, value: Location?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("latitude").value(value.latitude)
        writer.name("longitude").value(value.longitude)
        writer.name("altitude").value(value.altitude)
        writer.endObject()
    }

    @FromJson
    fun fromJson(reader: JsonReader): Location? {
        // nextNull consumes the null token and returns null.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        // Starts from a blank location that the loop fills one field at a time.
        val location = Location(null)
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns a name's index in options, so 0, 1 and 2 must follow the order
            // latitude, longitude, altitude; -1 means no match.
            when (reader.selectName(options)) {
                0 -> location.latitude = reader.nextDouble()
                1 -> location.longitude = reader.nextDouble()
                2 -> location.altitude = reader.nextDouble()
                else -> {
                    // On no match the name is still unread, so it is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return location
    }

    private companion object {
        /**
         * Built once and shared, because Options pre-encodes the names for matching.
         */
        val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude", "altitude")
    }
}
