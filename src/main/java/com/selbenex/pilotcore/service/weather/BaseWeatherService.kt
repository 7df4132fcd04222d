/*
 * Fetches weather for a location by passing WeatherApi.getWeather one string: latitude and
 * longitude, each formatted by toString(4), joined with a comma.
 */
package com.selbenex.pilotcore.service.weather

import com.selbenex.pilotcore.api.WeatherApi
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.service.system.WeatherService

class BaseWeatherService(
    private val weatherApi: WeatherApi,
) : WeatherService {

    override fun getWeather(location: Location) = weatherApi.getWeather(
        location.latitude.toString(4) + "," + location.longitude.toString(4)
    )
}
