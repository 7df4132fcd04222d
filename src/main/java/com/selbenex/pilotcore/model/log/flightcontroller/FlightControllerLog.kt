package com.selbenex.pilotcore.model.log.flightcontroller

import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.selbenex.pilotkit.model.log.flight.LogTriple
import com.squareup.moshi.JsonClass

/**
 * JSON-serializable log of flight controller telemetry.
 */
@JsonClass(generateAdapter = true)
class FlightControllerLog(

    var logStartInstant: Long? = null,
    var logEndInstant: Long? = null,

    val altitudeAGL: MutableList<LogSingle<Float>> = mutableListOf(),
    val altitudeHAT: MutableList<LogSingle<Float>> = mutableListOf(),
    val altitudeMSL: MutableList<LogSingle<Float>> = mutableListOf(),
    val altitudeCSL: MutableList<LogSingle<Float>> = mutableListOf(),

    val mslCorrection: MutableList<LogSingle<Float>> = mutableListOf(),

    val altimeterSettingInHg: MutableList<LogSingle<Double?>> = mutableListOf(),

    val buildingHeight: MutableList<LogSingle<Float>> = mutableListOf(),
    val takeoffMSL: MutableList<LogSingle<Float>> = mutableListOf(),
    val terrainMSL: MutableList<LogSingle<Float>> = mutableListOf(),

    val areMotorsOn: MutableList<LogSingle<Boolean>> = mutableListOf(),
    val isFlying: MutableList<LogSingle<Boolean>> = mutableListOf(),
    val attitude: MutableList<LogTriple<Float, Float, Float>> = mutableListOf(),
    val courseOverGround: MutableList<LogSingle<Float>> = mutableListOf(),
    val heading: MutableList<LogSingle<Float>> = mutableListOf(),
    val groundSpeed: MutableList<LogSingle<Float>> = mutableListOf(),

    val location: MutableList<LogPair<Double, Double>> = mutableListOf(),
    val velocity: MutableList<LogTriple<Double, Double, Double>> = mutableListOf(),
    val gpsFixType: MutableList<LogSingle<Int>> = mutableListOf(),
    val satellitesVisible: MutableList<LogSingle<Int>> = mutableListOf(),

    var serial: String? = null,

    // TODO: UPDATE THIS WHEN CHANGING FORMAT
    var version: Int = 2

)
