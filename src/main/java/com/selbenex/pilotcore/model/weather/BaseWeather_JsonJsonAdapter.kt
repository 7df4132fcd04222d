/*
 * Reads and writes the top-level BaseWeather.Json object, whose only field, "forecast", is
 * required. The contents of that field are passed to the Forecast adapter that Moshi supplies.
 * Unknown keys are skipped, and a missing or null forecast throws instead of producing a partial
 * object.
 */
package com.selbenex.pilotcore.model.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseWeather_JsonJsonAdapter(moshi: Moshi) : JsonAdapter<BaseWeather.Json>() {
    /**
     * selectName returns 0 for "forecast" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("forecast")

    private val forecastAdapter: JsonAdapter<BaseWeather.Json.Forecast> = moshi.adapter(BaseWeather.Json.Forecast::class.java, emptySet(), "forecast")

    override fun fromJson(reader: JsonReader): BaseWeather.Json {
        var forecast: BaseWeather.Json.Forecast? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "forecast" appears twice, the later value overwrites the earlier one.
                0 -> forecast = forecastAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forecast", "forecast", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BaseWeather.Json(
            forecast = forecast ?: throw Util.missingProperty("forecast", "forecast", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BaseWeather.Json?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("forecast")
        // Only the forecast key is written, so unknown keys skipped while reading are lost on a
        // round trip.
        forecastAdapter.toJson(writer, value_.forecast)
        writer.endObject()
    }

    /**
     * The capacity matches the exact length of the text, 21 + 16 + 1 = 38, so the builder never
     * grows.
     */
    override fun toString(): String = buildString(capacity = 38) {
        append("GeneratedJsonAdapter(").append("BaseWeather.Json").append(')')
    }
}
