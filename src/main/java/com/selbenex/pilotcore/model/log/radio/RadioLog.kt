/*
 * Holds a radio log with optional start and end instants, an optional serial, a version defaulting
 * to 2, and six mutable LogSingle lists that start empty. The annotation makes Moshi generate its
 * JSON adapter.
 */
package com.selbenex.pilotcore.model.log.radio

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RadioLog(
        var logStartInstant: Long? = null,
        var logEndInstant: Long? = null,
        val dataRate: MutableList<LogSingle<Double>> = mutableListOf(),
        val frequency: MutableList<LogSingle<Int>> = mutableListOf(),
        val noise: MutableList<LogSingle<Int>> = mutableListOf(),
        val cellularSignalPercent: MutableList<LogSingle<Int>> = mutableListOf(),
        val remoteSignalPercent: MutableList<LogSingle<Int>> = mutableListOf(),
        val videoSignalPercent: MutableList<LogSingle<Int>> = mutableListOf(),
        var serial: String? = null,
        val version: Int = 2
)
