/*
 * Models how camera views are arranged: one view, a main camera with an optional allocation, or
 * two cameras in one of three left/right layouts.
 */
package com.selbenex.dji4system.model.sensor

import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera

sealed class CameraConfig {

    object Single : CameraConfig()

    data class Dual(
        val main: DpsCamera,
        val allocation: Float?
    ) : CameraConfig()

    /**
     * Every two-camera layout shares left, right and a nullable allocation, so callers can read
     * them without matching the exact subtype.
     */
    sealed class Many : CameraConfig() {

        abstract val left: DpsCamera
        abstract val right: DpsCamera
        abstract val allocation: Float?

        data class LeftFpv(
            override val left: DpsCamera,
            override val right: DpsCamera,
            override val allocation: Float?
        ) : Many()

        data class RightFpv(
            override val left: DpsCamera,
            override val right: DpsCamera,
            override val allocation: Float?
        ) : Many()

        data class LeftRight(
            override val left: DpsCamera,
            override val right: DpsCamera,
            override val allocation: Float?
        ) : Many()
    }
}
