/*
 * Picks a weather icon from the condition and from whether the current time falls outside the
 * sunrise–sunset window, recomputed on every read.
 */
package com.selbenex.pilotshell.common.extension

import com.selbenex.pilotkit.model.weather.Weather
import com.selbenex.pilotshell.R

val Weather.drawableId: Int
  get() {
    val now = System.currentTimeMillis()
    // A null sunrise or sunset counts as 0, so a missing sunset makes every moment night.
    val isNight = !((sunrise?.time ?: 0L) <= now && now <= (sunset?.time ?: 0L))

    return when {
      // Night-clear must precede plain Clear; unlisted conditions fall through to the partly
      // cloudy icons.
      condition == Weather.Condition.Clear && isNight -> R.drawable.ic_weather_night
      condition == Weather.Condition.Clear -> R.drawable.ic_weather_sunny
      condition == Weather.Condition.FreezingRain -> R.drawable.ic_weather_rainy
      condition == Weather.Condition.Hail -> R.drawable.ic_weather_hail
      condition == Weather.Condition.Lightning -> R.drawable.ic_weather_lightning
      condition == Weather.Condition.Rain -> R.drawable.ic_weather_rainy
      condition == Weather.Condition.Snow -> R.drawable.ic_weather_snow
      condition == Weather.Condition.Thunderstorm -> R.drawable.ic_weather_thunderstorm
      isNight -> R.drawable.ic_weather_partly_cloudy_night
      else -> R.drawable.ic_weather_partly_cloudy
    }
  }
