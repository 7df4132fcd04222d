/*
 * Turns one hourly entry of a nested weather JSON response into a flat Weather value. The nested
 * Json classes follow the response shape forecast → forecastday → astro and hour → condition, and
 * Moshi decodes each level with its own adapter. fromJson then combines the first day's sunrise
 * and sunset strings with a single hour entry into a BaseWeather. The hour it picks depends on the
 * device clock at the moment of the call, so the same Json can give different results at different
 * times of day.
 */
package com.selbenex.pilotcore.model.weather

import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.model.weather.Weather
import com.squareup.moshi.JsonClass
import java.util.Calendar
import java.util.Date

/**
 * Metric and imperial values sit side by side and are copied straight from the response, never
 * converted from one another. sunrise and sunset are nullable because their parse can give no
 * Date, and weatherNote is nullable because the condition text in the JSON may be null.
 */
class BaseWeather(
    override val cloudCover: Int,
    override val condition: Weather.Condition,
    override val humidity: Int,
    override val observedAt: Date,
    override val pressureInch: Float,
    override val pressureMillibar: Float,
    override val precipitationInch: Float,
    override val precipitationMillimeter: Float,
    override val sunrise: Date?,
    override val sunset: Date?,
    override val temperatureCelsius: Float,
    override val temperatureFahrenheit: Float,
    override val visibilityKilometer: Float,
    override val visibilityMile: Float,
    override val weatherNote: String?,
    override val windDegree: Int,
    override val windDirection: String,
    override val windSpeedKph: Float,
    override val windSpeedMph: Float
) : Weather {

    // Json

    @JsonClass(generateAdapter = true)
    class Json(
        val forecast: Forecast
    ) {

        // Forecast

        @JsonClass(generateAdapter = true)
        class Forecast(
            val forecastday: List<ForecastDay>
        ) {

            // ForecastDay

            @JsonClass(generateAdapter = true)
            class ForecastDay(
                val astro: Astro,
                val hour: List<Hour>
            ) {

                // Astro

                @JsonClass(generateAdapter = true)
                class Astro(
                    val sunrise: String,
                    val sunset: String
                )

                // Hour

                @JsonClass(generateAdapter = true)
                class Hour(
                    val time: String,
                    val time_epoch: Long,
                    val temp_c: Float,
                    val temp_f: Float,
                    val condition: Condition,
                    val wind_mph: Float,
                    val wind_kph: Float,
                    val wind_degree: Int,
                    val wind_dir: String,
                    val pressure_mb: Float,
                    val pressure_in: Float,
                    val precip_mm: Float,
                    val precip_in: Float,
                    val humidity: Int,
                    val cloud: Int,
                    val vis_km: Float,
                    val vis_miles: Float
                ) {

                    // Condition

                    @JsonClass(generateAdapter = true)
                    class Condition(
                        val text: String?,
                        val code: Int?
                    )
                }
            }
        }
    }

    /**
     * Formatter is shared by every fromJson call; its pattern "hh:mm aa" is a 12-hour clock time
     * with an AM/PM marker, such as "06:45 AM".
     */
    companion object {
        // Converters

        private val Formatter: DateFormatter = DateFormatter("hh:mm aa")

        // Picks the first forecast day and the hourly entry matching the current hour of day.
        fun fromJson(json: Json): BaseWeather? {
            // firstOrNull makes an empty forecastday list give null here instead of throwing.
            val forecastDay = json.forecast.forecastday.firstOrNull()
            val astro = forecastDay?.astro
            // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone and is used directly
            // as a list index. The chosen entry is the current hour only if the list starts at
            // midnight with one entry per hour. At 14:30 local time index 14 is read; if the list
            // has only 12 entries, getOrNull gives null.
            val hour = forecastDay?.hour?.getOrNull(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))

            // After this check the nullable locals smart-cast to non-null below. astro can be null
            // here only when forecastDay is null.
            if (forecastDay == null || astro == null || hour == null) return null

            // time_epoch holds seconds and Date expects milliseconds, so 1700000000 becomes
            // 1700000000000. The multiplication is done in Long, so it does not overflow.
            return BaseWeather(
                cloudCover = hour.cloud,
                condition = Weather.Condition.fromCode(hour.condition.code),
                humidity = hour.humidity,
                observedAt = Date(hour.time_epoch * 1000L),
                pressureInch = hour.pressure_in,
                pressureMillibar = hour.pressure_mb,
                precipitationInch = hour.precip_in,
                precipitationMillimeter = hour.precip_mm,
                sunrise = Formatter.parseOrNull(astro.sunrise),
                sunset = Formatter.parseOrNull(astro.sunset),
                temperatureCelsius = hour.temp_c,
                temperatureFahrenheit = hour.temp_f,
                visibilityKilometer = hour.vis_km,
                visibilityMile = hour.vis_miles,
                weatherNote = hour.condition.text,
                windDegree = hour.wind_degree,
                windDirection = hour.wind_dir,
                windSpeedKph = hour.wind_kph,
                windSpeedMph = hour.wind_mph
            )
        }
    }
}
