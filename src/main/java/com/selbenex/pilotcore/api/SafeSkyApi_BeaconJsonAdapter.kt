/*
 * Converts a Beacon to and from a JSON object with snake_case keys using Moshi. fromJson reads the
 * object one name at a time and matches each name against the options table by index. It hands
 * each value to a per-type adapter held in a field and keeps the results in local nullable
 * variables. It builds the Beacon only after the whole object is consumed. id, latitude, longitude
 * and altitude are required: an explicit JSON null fails at once, while a missing key fails after
 * the object ends. toJson writes all seventeen keys in the same order as the options table.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.api.SafeSkyApi.Beacon
import com.selbenex.pilotcore.api.SafeSkyApi.Beacon.Status
import com.selbenex.pilotcore.api.SafeSkyApi.Beacon.Type
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SafeSkyApi_BeaconJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Beacon>() {
    /**
     * The position of each name is the index that selectName returns and that the when in fromJson
     * branches on. For example, "latitude" is at index 6, so it goes to branch 6. Reordering or
     * inserting names without renumbering the branches would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "last_update",
            "altitude_accuracy", "status", "call_sign", "transponder_type", "latitude",
            "longitude", "altitude", "vertical_rate", "accuracy", "course", "ground_speed",
            "turn_rate", "remarks", "operation_area", "beacon_type")

    /**
     * A non-null String adapter, used only for id. Optional strings go through
     * nullableStringAdapter instead.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet<Annotation>(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
            emptySet<Annotation>(), "lastUpdate")

    /**
     * Shared by five properties: altitudeAccuracy, verticalRate, accuracy, course and groundSpeed.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet<Annotation>(), "altitudeAccuracy")

    private val nullableStatusAdapter: JsonAdapter<Status?> = moshi.adapter<Status?>(Status::class.java,
            emptySet<Annotation>(), "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet<Annotation>(), "callSign")

    /**
     * Shared by latitude and longitude. On a JSON null it can still return null, and fromJson
     * turns that null into an error.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
            emptySet<Annotation>(), "latitude")

    /**
     * Used only for altitude. altitude is non-null, unlike the other integer properties, which use
     * nullableIntAdapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet<Annotation>(), "altitude")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
            emptySet<Annotation>(), "turnRate")

    private val nullableTypeAdapter: JsonAdapter<Type?> = moshi.adapter<Type?>(Type::class.java,
            emptySet<Annotation>(), "beaconType")

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("SafeSkyApi.Beacon").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Beacon {
        // Every local starts as null, so a key that never appears can be told apart for the
        // required properties after the loop. If a key repeats, the last value wins.
        var id: String? = null
        var lastUpdate: Long? = null
        var altitudeAccuracy: Int? = null
        var status: Status? = null
        var callSign: String? = null
        var transponderType: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var altitude: Int? = null
        var verticalRate: Int? = null
        var accuracy: Int? = null
        var course: Int? = null
        var groundSpeed: Int? = null
        var turnRate: Float? = null
        var remarks: String? = null
        var operationArea: String? = null
        var beaconType: Type? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                // An explicit "id": null throws here and names the reader's current path. A
                // missing id is caught later, when the Beacon is built.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                // For nullable properties, a JSON null and an absent key both leave the value
                // null.
                1 -> lastUpdate = nullableLongAdapter.fromJson(reader)
                2 -> altitudeAccuracy = nullableIntAdapter.fromJson(reader)
                3 -> status = nullableStatusAdapter.fromJson(reader)
                4 -> callSign = nullableStringAdapter.fromJson(reader)
                5 -> transponderType = nullableStringAdapter.fromJson(reader)
                6 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
                        "latitude", reader)
                7 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
                        "longitude", reader)
                // Given "altitude": null, this throws unexpectedNull. Given no altitude key at
                // all, the object is still read to the end and missingProperty is thrown when the
                // Beacon is built.
                8 -> altitude = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altitude",
                        "altitude", reader)
                9 -> verticalRate = nullableIntAdapter.fromJson(reader)
                10 -> accuracy = nullableIntAdapter.fromJson(reader)
                11 -> course = nullableIntAdapter.fromJson(reader)
                12 -> groundSpeed = nullableIntAdapter.fromJson(reader)
                13 -> turnRate = nullableFloatAdapter.fromJson(reader)
                14 -> remarks = nullableStringAdapter.fromJson(reader)
                15 -> operationArea = nullableStringAdapter.fromJson(reader)
                16 -> beaconType = nullableTypeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and then its value must both be skipped so the reader stays
                    // positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are evaluated in order, so when several required keys are missing only the
        // first is reported. For example, a Beacon with neither id nor altitude fails on id.
        return Beacon(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                lastUpdate = lastUpdate,
                altitudeAccuracy = altitudeAccuracy,
                status = status,
                callSign = callSign,
                transponderType =
                    transponderType,
                latitude = latitude ?: throw Util.missingProperty("latitude", "latitude",
                        reader),
                longitude = longitude ?: throw Util.missingProperty("longitude", "longitude",
                        reader),
                altitude = altitude ?: throw Util.missingProperty("altitude", "altitude", reader),
                verticalRate = verticalRate,
                accuracy = accuracy,
                course = course,
                groundSpeed = groundSpeed,
                turnRate = turnRate,
                remarks = remarks,
                operationArea = operationArea,
                beaconType = beaconType
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Beacon?
    ) {
        // Nullable Beacon values need a nullSafe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written with the same spellings as the options table, so fromJson can read this
        // output back.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("last_update")
        nullableLongAdapter.toJson(writer, value_.lastUpdate)
        writer.name("altitude_accuracy")
        nullableIntAdapter.toJson(writer, value_.altitudeAccuracy)
        writer.name("status")
        nullableStatusAdapter.toJson(writer, value_.status)
        writer.name("call_sign")
        nullableStringAdapter.toJson(writer, value_.callSign)
        writer.name("transponder_type")
        nullableStringAdapter.toJson(writer, value_.transponderType)
        writer.name("latitude")
        // latitude, longitude and altitude are passed to non-null adapters because Beacon holds
        // them as non-null values.
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("altitude")
        intAdapter.toJson(writer, value_.altitude)
        writer.name("vertical_rate")
        nullableIntAdapter.toJson(writer, value_.verticalRate)
        writer.name("accuracy")
        nullableIntAdapter.toJson(writer, value_.accuracy)
        writer.name("course")
        nullableIntAdapter.toJson(writer, value_.course)
        writer.name("ground_speed")
        nullableIntAdapter.toJson(writer, value_.groundSpeed)
        writer.name("turn_rate")
        nullableFloatAdapter.toJson(writer, value_.turnRate)
        writer.name("remarks")
        nullableStringAdapter.toJson(writer, value_.remarks)
        writer.name("operation_area")
        nullableStringAdapter.toJson(writer, value_.operationArea)
        writer.name("beacon_type")
        nullableTypeAdapter.toJson(writer, value_.beaconType)
        writer.endObject()
    }
}
