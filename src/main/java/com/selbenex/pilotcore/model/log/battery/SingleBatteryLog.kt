/*
 * Holds one battery's log as mutable lists of LogSingle samples per measured quantity, plus scalar
 * counts and start and end instants. Moshi generates its JSON adapter from the annotation. Every
 * property has a default, so an empty JSON object still yields an instance.
 */
package com.selbenex.pilotcore.model.log.battery

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
    data class SingleBatteryLog(
    var batteryTimeRemaining: MutableList<LogSingle<Int>> = mutableListOf(),
    var cellVoltages: MutableMap<Int, MutableList<LogSingle<Int>>> = mutableMapOf(),
    var chargeRemaining: MutableList<LogSingle<Int>> = mutableListOf(),
    var chargeRemainingInPercent: MutableList<LogSingle<Int>> = mutableListOf(),
    var current: MutableList<LogSingle<Int>> = mutableListOf(),
    var fullChargeCapacity: MutableList<LogSingle<Int>> = mutableListOf(),
    var index: Int? = null,
    var logEndInstant: Long? = null,
    var logStartInstant: Long? = null,
    var numberOfCells: Int? = null,
    var numberOfDischarges: Int? = null,
    var temperature: MutableList<LogSingle<Float>> = mutableListOf(),
    var version: Int = 2,
    var voltage: MutableList<LogSingle<Int>> = mutableListOf()
)
