/*
 * Wind speed with nullable direction, buildable from WindSpeed through its direction's dsrValue.
 */
package com.selbenex.pilotkit.model.flightcontroller

data class DsrWindSpeed(val speed: Float, val direction: Int?) {

    constructor(windSpeed: WindSpeed) : this(windSpeed.speed, windSpeed.direction.dsrValue)

}
