package com.selbenex.pilotcore.model.weather

import com.selbenex.pilotcore.service.system.JsonSerializer
import com.selbenex.pilotkit.model.weather.Weather
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The weather job: the feed is read with the app's serializer and the entry of the current hour
 * of the first forecast day is shown.
 */
class BaseWeatherTest {

    private fun hour(i: Int) = """{"time":"2026-12-16 $i:00","time_epoch":${i * 3600_000L},"temp_c":$i,"temp_f":${i + 32},
        "condition":{"text":"h$i","code":${if (i == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) 1000 else 1183}},
        "wind_mph":3,"wind_kph":5,"wind_degree":90,"wind_dir":"E","pressure_mb":1013,"pressure_in":29.9,
        "precip_mm":0,"precip_in":0,"humidity":70,"cloud":10,"vis_km":10,"vis_miles":6}"""

    private fun feed(hours: Int) = JsonSerializer().deserialize(
        BaseWeather.Json::class.java,
        """{"forecast":{"forecastday":[{"astro":{"sunrise":"07:45 AM","sunset":"04:30 PM"},
            "hour":[${(0 until hours).joinToString(",") { hour(it) }}]}]}}"""
    )!!

    @Test
    fun currentHourIsPickedFromTheFeed() {
        val now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val weather = BaseWeather.fromJson(feed(24))!!
        assertEquals(now.toFloat(), weather.temperatureCelsius)
        assertEquals("h$now", weather.weatherNote)
        assertEquals(Weather.Condition.Clear, weather.condition)
        assertEquals(10, weather.cloudCover)
        assertNotNull(weather.sunrise)

        // A feed without the current hour gives no weather rather than another hour's.
        if (now > 0) assertNull(BaseWeather.fromJson(feed(now)))
    }
}
