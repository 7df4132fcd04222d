/*
 * Decodes and encodes the Forecast level, whose single required "forecastday" array is passed as a
 * whole to a list adapter. Each element of that list goes to the ForecastDay adapter. An empty
 * array is accepted here and becomes an empty list; BaseWeather.fromJson later turns that into a
 * null result.
 */
package com.selbenex.pilotcore.model.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BaseWeather_Json_ForecastJsonAdapter(moshi: Moshi) : JsonAdapter<BaseWeather.Json.Forecast>() {
    private val options: JsonReader.Options = JsonReader.Options.of("forecastday")

    /**
     * The parameterized List<ForecastDay> type lets Moshi build a list adapter that uses the
     * ForecastDay adapter for each element.
     */
    private val listOfForecastDayAdapter: JsonAdapter<List<BaseWeather.Json.Forecast.ForecastDay>> = moshi.adapter(Types.newParameterizedType(List::class.java, BaseWeather.Json.Forecast.ForecastDay::class.java), emptySet(), "forecastday")

    override fun fromJson(reader: JsonReader): BaseWeather.Json.Forecast {
        var forecastday: List<BaseWeather.Json.Forecast.ForecastDay>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for the array throws at this point, while a key that never appears
                // throws later, in the missingProperty check.
                0 -> forecastday = listOfForecastDayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forecastday", "forecastday", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BaseWeather.Json.Forecast(
            forecastday = forecastday ?: throw Util.missingProperty("forecastday", "forecastday", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BaseWeather.Json.Forecast?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("forecastday")
        // The list is written back in its stored order, and element order matters because
        // BaseWeather.fromJson picks an hour entry by its position.
        listOfForecastDayAdapter.toJson(writer, value_.forecastday)
        writer.endObject()
    }

    /**
     * The capacity is 21 + 25 + 1 = 47, the exact length of the text.
     */
    override fun toString(): String = buildString(capacity = 47) {
        append("GeneratedJsonAdapter(").append("BaseWeather.Json.Forecast").append(')')
    }
}
