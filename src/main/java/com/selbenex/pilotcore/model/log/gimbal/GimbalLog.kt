/*
 * Holds one gimbal's recorded attitude samples with start and end times, index and serial, as a
 * mutable record that Moshi serializes.
 */
package com.selbenex.pilotcore.model.log.gimbal

import com.selbenex.pilotkit.model.log.flight.LogTriple
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GimbalLog(
    val attitude: MutableList<LogTriple<Float, Float, Float>> = mutableListOf(),
    var logEndInstant: Long? = null,
    var logStartInstant: Long? = null,
    var index: Int? = null,
    var serial: String? = null,
    val version: Int = 2
)
