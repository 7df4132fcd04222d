/*
 * Describes one camera sensor format: sensor and image dimensions, pixel size, focal length,
 * principal point, and lens distortion coefficients, radial K1 to K3 and tangential T1 and T2.
 */
package com.selbenex.pilotkit.model

import com.squareup.moshi.Json

/**
 * Only stockSensorId must be non-null; every other field may be null, so callers must handle
 * missing values.
 */
data class StockSensorFormat(
    val id: String?,

    val formatId: String?,

    val stockSensorId: String,

    val sensorRatio: String?,

    @field:Json(name = "focalLength")
    val focalLength: Float?,

    val lensType: String?,

    val sensorHeight: Double?,

    val sensorWidth: Double?,

    val imageWidth: Int?,

    val imageHeight: Int?,

    val imageSize: Double?,

    val pixelSize: Double?,

    val principalPointXmm: Float?,  // in mm

    val principalPointYmm: Float?,  // in mm

    val distortion: Double?,

    val radialK1: Double?,

    val radialK2: Double?,

    val radialK3: Double?,

    val tangentialT1: Double?,

    val tangentialT2: Double?,
)
