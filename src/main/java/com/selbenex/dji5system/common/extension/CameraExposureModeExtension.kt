/*
 * Maps the SDK exposure mode to the app's two-state model and back.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ExposureMode

import dji.sdk.keyvalue.value.camera.CameraExposureMode

/**
 * Only MANUAL becomes Manual and UNKNOWN gives null, while every other SDK mode collapses to Auto.
 */
fun CameraExposureMode.toExposureMode(): ExposureMode? =
    when (this) {
        CameraExposureMode.MANUAL -> ExposureMode.Manual
        CameraExposureMode.UNKNOWN -> null
        else -> ExposureMode.Auto
    }

fun ExposureMode.toCameraExposureMode(): CameraExposureMode =
    when (this) {
        // Auto is always written as PROGRAM, whichever automatic mode was read.
        ExposureMode.Auto -> CameraExposureMode.PROGRAM
        ExposureMode.Manual -> CameraExposureMode.MANUAL
    }
