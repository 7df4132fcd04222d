/*
 * Holds one video stream statistics log: optional start and end instants and six lists of
 * LogSingle samples, each starting empty. The annotation asks Moshi to generate a JSON adapter for
 * the class.
 */
package com.selbenex.pilotcore.model.log.video

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoStreamStatisticsLog (

    var logStartInstant: Long? = null,

    var logEndInstant: Long? = null,

    val fps: MutableList<LogSingle<Double>> = mutableListOf(),

    val limitReason: MutableList<LogSingle<Int>> = mutableListOf(),

    val bitRate: MutableList<LogSingle<Long>> = mutableListOf(),

    val packetsLost: MutableList<LogSingle<Double>> = mutableListOf(),

    val jitter: MutableList<LogSingle<Double>> = mutableListOf(),

    val roundTripTime: MutableList<LogSingle<Double>> = mutableListOf()

)
