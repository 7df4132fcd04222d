package com.selbenex.pilotcore.model.log.battery

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonClass

/**
 * Stores battery information
 */
@JsonClass(generateAdapter = true)
data class BatteryAggregateLog(
    val batteryTimeRemaining: MutableList<LogSingle<Int>> = mutableListOf(),
    val current: MutableList<LogSingle<Int>> = mutableListOf(),
    val chargeRemaining: MutableList<LogSingle<Int>> = mutableListOf(),
    val chargeRemainingInPercent:
        MutableList<LogSingle<Int>> = mutableListOf(),
    val fullChargeCapacity: MutableList<LogSingle<Int>> = mutableListOf(),
    val highestTemperature: MutableList<LogSingle<Int>> = mutableListOf(),
    var logEndInstant: Long? = null,
    var logStartInstant: Long? = null,
    val version: Int = 2,
    val voltage: MutableList<LogSingle<Int>> = mutableListOf()
)
