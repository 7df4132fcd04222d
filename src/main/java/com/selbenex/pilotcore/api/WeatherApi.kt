/*
 * Fetches weather history for a location and today's date, then maps the response to a Weather.
 * The Retrofit service is created on first use and requires the holder to be a RetrofitHolder. The
 * request is sent when the returned Single is subscribed.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.WeatherApiHolder
import com.selbenex.pilotcore.model.weather.BaseWeather
import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.model.weather.Weather

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Query

class WeatherApi(
    holder: WeatherApiHolder
) : PilotCoreComponent {

    /**
     * Lazy, so the cast and service creation happen on the first getWeather call.
     */
    private val service: Service by lazy {
        (holder as RetrofitHolder).retrofit.create(Service::class.java)
    }

    // Fails with a NullPointerException when the response can't be converted.
    fun getWeather(location: String): Single<out Weather> =
        service.history(location, Formatter.now()).flatMap { json ->
            when (val weather = BaseWeather.fromJson(json)) {
                // A null result from BaseWeather.fromJson is turned into an error Single rather
                // than a null value downstream.
                null -> Single.error<BaseWeather>(NullPointerException())
                else -> Single.just(weather)
            }
        }

    private interface Service {

        /**
         * The date parameter carries today's date in the companion Formatter's pattern.
         */
        @GET("/v1/history.json?key=YOUR_WEATHER_API_KEY")
        fun history(
            @Query("q") location: String,
            @Query("dt") date: String,
        ): Single<BaseWeather.Json>

    }

    private companion object {
        /**
         * One formatter is shared by all instances and produces year-month-day strings for the dt
         * query.
         */
        val Formatter = DateFormatter("yyyy-MM-dd")
    }

}
