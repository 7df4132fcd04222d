/*
 * Stand-in for the weather service api.weatherapi.com (WeatherApiHolder): its history call, answered with a day of
 * hourly weather computed for the asked place and date. The sun's rise and set follow from the place and the day of
 * the year; temperature and humidity follow latitude, season and hour; wind, pressure and cloud vary by place and day.
 * The hours are in the place's solar time zone (its longitude by 15 degrees).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Random
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.tan

class Weather : Part {

    override fun answer(request: Request): Response? {
        // The real service needs a key query parameter and answers an error without one; this stub
        // never reads key, so any request with q and dt is answered.
        if (request.host != "api.weatherapi.com" || request.path != "/v1/history.json") return null
        // Only a "latitude,longitude" pair is taken here, and anything else gets the 400 answer,
        // while the real service also resolves place names, postcodes and other forms of q.
        val place = request.query["q"]?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }
        val date = request.query["dt"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (place == null || date == null) return Response(400, """{"error":{"code":1006,"message":"No matching location found."}}""")
        return Response(200, day(place[0], place[1], date).toString())
    }

    private fun day(latitude: Double, longitude: Double, date: LocalDate): JsonObject {
        val zone = ZoneOffset.ofHours((longitude / 15).roundToInt().coerceIn(-18, 18))
        val random = Random(date.toEpochDay() * 1_000_003 + (latitude * 100).roundToInt() * 40_009 + (longitude * 100).roundToInt())
        val season = cos(2 * PI * (date.dayOfYear - 200) / 365) * (if (latitude < 0) -1 else 1)
        val mean = 27 - 0.4 * abs(latitude) + 0.25 * abs(latitude) * season
        val windBase = 5 + random.nextDouble() * 25
        val windDegree = random.nextInt(360)
        val pressureBase = 1000 + random.nextDouble() * 26
        val cloudBase = random.nextInt(100)
        val hours = JsonArray()
        for (hour in 0 until 24) {
            val daily = cos(2 * PI * (hour - 15) / 24)
            val celsius = mean + 5 * daily
            val cloud = (cloudBase + random.nextInt(21) - 10).coerceIn(0, 100)
            val kph = windBase * (0.8 + 0.4 * random.nextDouble())
            val millibar = pressureBase + random.nextDouble() - 0.5
            val daytime = hour in 7..18
            hours.add(JsonObject().apply {
                addProperty("time", "$date ${"%02d".format(hour)}:00")
                addProperty("time_epoch", date.atTime(hour, 0).toEpochSecond(zone))
                addProperty("temp_c", round(celsius))
                addProperty("temp_f", round(celsius * 9 / 5 + 32))
                add("condition", JsonObject().apply {
                    val (text, code) = when {
                        cloud < 20 -> (if (daytime) "Sunny" else "Clear") to 1000
                        cloud < 50 -> "Partly cloudy" to 1003
                        cloud < 80 -> "Cloudy" to 1006
                        else -> "Overcast" to 1009
                    }
                    addProperty("text", text)
                    addProperty("code", code)
                })
                addProperty("wind_kph", round(kph))
                addProperty("wind_mph", round(kph / 1.609344))
                addProperty("wind_degree", windDegree)
                addProperty("wind_dir", COMPASS[((windDegree + 11.25) / 22.5).toInt() % 16])
                addProperty("pressure_mb", round(millibar))
                addProperty("pressure_in", round(millibar * 0.02953))
                // Precipitation is always zero and visibility fixed here, where the real service
                // reports the values recorded for the day.
                addProperty("precip_mm", 0.0)
                addProperty("precip_in", 0.0)
                addProperty("humidity", (70 - 20 * daily + cloud / 10.0).roundToInt().coerceIn(5, 100))
                addProperty("cloud", cloud)
                addProperty("vis_km", 10.0)
                addProperty("vis_miles", 6.0)
            })
        }
        // The sunrise equation (declination by the day of the year), at the place's solar noon in its zone.
        val declination = -23.44 * PI / 180 * cos(2 * PI * (date.dayOfYear + 10) / 365)
        val hourAngle = acos((-tan(latitude * PI / 180) * tan(declination)).coerceIn(-1.0, 1.0)) * 12 / PI
        val noon = 12 - longitude / 15 + zone.totalSeconds / 3600.0
        val astro = JsonObject().apply {
            addProperty("sunrise", clock(noon - hourAngle))
            addProperty("sunset", clock(noon + hourAngle))
        }
        val forecastDay = JsonObject().apply {
            addProperty("date", date.toString())
            add("astro", astro)
            add("hour", hours)
        }
        return JsonObject().apply {
            add("location", JsonObject().apply {
                addProperty("lat", latitude)
                addProperty("lon", longitude)
                addProperty("tz_id", zone.id)
            })
            add("forecast", JsonObject().apply { add("forecastday", JsonArray().apply { add(forecastDay) }) })
        }
    }

    private fun round(value: Double) = (value * 10).roundToInt() / 10.0

    /** Hours of the day as the service writes them: "06:42 AM". */
    private fun clock(hours: Double): String {
        val minutes = ((hours * 60).roundToInt() % 1440 + 1440) % 1440
        val hour = minutes / 60
        return "%02d:%02d %s".format((hour + 11) % 12 + 1, minutes % 60, if (hour < 12) "AM" else "PM")
    }

    private companion object {
        val COMPASS = "N NNE NE ENE E ESE SE SSE S SSW SW WSW W WNW NW NNW".split(" ")
    }
}
