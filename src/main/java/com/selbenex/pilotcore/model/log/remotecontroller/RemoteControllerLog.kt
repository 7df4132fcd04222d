/*
 * A Moshi-serialisable record of a remote controller session. It holds start and end instants,
 * stick pairs and thermal readings, plus index, serial and a version that defaults to 2. The lists
 * default to empty.
 */
package com.selbenex.pilotcore.model.log.remotecontroller

import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteControllerLog(
    var logStartInstant: Long? = null,
    var logEndInstant: Long? = null,
    val leftStick: MutableList<LogPair<Float, Float>> = ArrayList(),
    val rightStick: MutableList<LogPair<Float, Float>> = ArrayList(),
    val thermalState: MutableList<LogSingle<Int>> = ArrayList(),
    val index: Int = 0,
    var serial: String? = null,
    val version: Int = 2
)
