/*
 * Enumerates four gimbal modes, including an Unknown value.
 */
package com.selbenex.pilotkit.model.sensor.gimbal

enum class GimbalMode {
    Unknown,
    YawFollow,
    Free,
    Fpv,
}
