/*
 * Names the two exposure modes, automatic or manual.
 */
package com.selbenex.pilotkit.model.sensor.camera

/**
 * Exposure mode.
 */
enum class ExposureMode {
    Auto,

    Manual
}
