/*
 * Holds a drone camera's description for Moshi JSON. Every field may be null, and the Json
 * annotations map isDefault and focalLengthMM to the keys "default" and "focalLengthmm".
 */
package com.selbenex.pilotkit.model.flightplanning

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlightPlanCamera(
    @Json(name = "default")
    var isDefault: Boolean?,
    @Json(name = "focalLengthmm")
    val focalLengthMM: Float?,

    val format: String?,
    val lensType: String?,

    val imageHeight: Int?,
    val imageWidth: Int?,

    val pixelSize: Float?,
    val principalPointXmm: Float?,
    val principalPointYmm: Float?,
    val sensorRatio: String?
)
