package com.selbenex.pilotkit.service.system

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.weather.Weather
import io.reactivex.rxjava3.core.Single

/**
 * This service interface provides how to grab weather at different locations
 */
interface WeatherService {

    /**
     * getWeather gets weather for certain location on the map
     *
     * @param location to get weather from
     */
    fun getWeather(location: Location): Single<out Weather>
}
