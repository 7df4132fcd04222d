/*
 * Decodes and encodes the astro object, keeping sunrise and sunset as raw strings. Both keys are
 * required and non-null. The strings are not checked against any time format here;
 * BaseWeather.fromJson parses them later with its "hh:mm aa" formatter, so a badly formed time
 * still decodes at this level.
 */
package com.selbenex.pilotcore.model.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseWeather_Json_Forecast_ForecastDay_AstroJsonAdapter(moshi: Moshi) : JsonAdapter<BaseWeather.Json.Forecast.ForecastDay.Astro>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sunrise", "sunset")

    /**
     * One String adapter serves both fields; the "sunrise" argument only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sunrise")

    override fun fromJson(reader: JsonReader): BaseWeather.Json.Forecast.ForecastDay.Astro {
        var sunrise: String? = null
        var sunset: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull at once, without waiting for the end
                // of the object.
                0 -> sunrise = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sunrise", "sunrise", reader)
                1 -> sunset = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sunset", "sunset", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When both keys are absent, sunrise is reported first, because the arguments are
        // evaluated in order.
        return BaseWeather.Json.Forecast.ForecastDay.Astro(
            sunrise = sunrise ?: throw Util.missingProperty("sunrise", "sunrise", reader),
            sunset = sunset ?: throw Util.missingProperty("sunset", "sunset", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BaseWeather.Json.Forecast.ForecastDay.Astro?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Encoding writes the strings back unchanged, so a read followed by a write keeps the
        // original time text.
        writer.beginObject()
        writer.name("sunrise")
        stringAdapter.toJson(writer, value_.sunrise)
        writer.name("sunset")
        stringAdapter.toJson(writer, value_.sunset)
        writer.endObject()
    }

    /**
     * The capacity is 21 + 43 + 1 = 65, the exact length of the text.
     */
    override fun toString(): String = buildString(capacity = 65) {
        append("GeneratedJsonAdapter(").append("BaseWeather.Json.Forecast.ForecastDay.Astro").append(')')
    }
}
