/*
 * Decodes and encodes one forecast day made of an "astro" object and an "hour" array, both
 * required. Each field goes to its own adapter. Values are kept in locals until the closing brace,
 * so the keys may appear in any order. Any missing or null field throws, so a ForecastDay is never
 * built with only one of the two parts.
 */
package com.selbenex.pilotcore.model.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BaseWeather_Json_Forecast_ForecastDayJsonAdapter(moshi: Moshi) : JsonAdapter<BaseWeather.Json.Forecast.ForecastDay>() {
    /**
     * selectName returns 0 for "astro", 1 for "hour" and -1 for anything else, which is the index
     * the when branches below rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("astro", "hour")

    private val astroAdapter: JsonAdapter<BaseWeather.Json.Forecast.ForecastDay.Astro> = moshi.adapter(BaseWeather.Json.Forecast.ForecastDay.Astro::class.java, emptySet(), "astro")

    private val listOfHourAdapter: JsonAdapter<List<BaseWeather.Json.Forecast.ForecastDay.Hour>> = moshi.adapter(Types.newParameterizedType(List::class.java, BaseWeather.Json.Forecast.ForecastDay.Hour::class.java), emptySet(), "hour")

    override fun fromJson(reader: JsonReader): BaseWeather.Json.Forecast.ForecastDay {
        var astro: BaseWeather.Json.Forecast.ForecastDay.Astro? = null
        var hour: List<BaseWeather.Json.Forecast.ForecastDay.Hour>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> astro = astroAdapter.fromJson(reader) ?: throw Util.unexpectedNull("astro", "astro", reader)
                // The length of the hour list is not checked here; BaseWeather.fromJson indexes it
                // by the current hour and copes with a short list through getOrNull.
                1 -> hour = listOfHourAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hour", "hour", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both checks run after endObject, so an error names the missing property only after the
        // whole object has been read.
        return BaseWeather.Json.Forecast.ForecastDay(
            astro = astro ?: throw Util.missingProperty("astro", "astro", reader),
            hour = hour ?: throw Util.missingProperty("hour", "hour", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BaseWeather.Json.Forecast.ForecastDay?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are always written in the order astro, then hour, whatever their order in the
        // input.
        writer.beginObject()
        writer.name("astro")
        astroAdapter.toJson(writer, value_.astro)
        writer.name("hour")
        listOfHourAdapter.toJson(writer, value_.hour)
        writer.endObject()
    }

    /**
     * The capacity is 21 + 37 + 1 = 59, the exact length of the text.
     */
    override fun toString(): String = buildString(capacity = 59) {
        append("GeneratedJsonAdapter(").append("BaseWeather.Json.Forecast.ForecastDay").append(')')
    }
}
