package com.selbenex.pilotkit.model.sensor.camera

/**
 * Camera mode.
 */
enum class CameraMode {
    /**
     * Unknown [CameraMode]
     */
    Unknown,

    /**
     * Shoot Photo mode
     */
    ShootPhoto,

    /**
     * Record Video mode
     */
    RecordVideo,

    /**
     * Media Preview mode
     */
    Media
}
