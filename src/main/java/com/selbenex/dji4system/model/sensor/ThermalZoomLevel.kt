/*
 * Pairs each thermal digital zoom factor with its DJI SDK setting and converts SDK values back to
 * levels. toString prints the factor as a whole number.
 */
package com.selbenex.dji4system.model.sensor

import dji.common.camera.SettingsDefinitions

enum class ThermalZoomLevel(
    val factor: Float,
    val value: SettingsDefinitions.ThermalDigitalZoomFactor
) {
    X1(1.0f, SettingsDefinitions.ThermalDigitalZoomFactor.X_1),
    X2(2.0f, SettingsDefinitions.ThermalDigitalZoomFactor.X_2),
    X4(4.0f, SettingsDefinitions.ThermalDigitalZoomFactor.X_4),
    /**
     * X5, X10 and X20 have no SDK counterpart and hold UNKNOWN, so from never returns them.
     */
    X5(5.0f, SettingsDefinitions.ThermalDigitalZoomFactor.UNKNOWN),
    X8(8.0f, SettingsDefinitions.ThermalDigitalZoomFactor.X_8),
    X10(10.0f, SettingsDefinitions.ThermalDigitalZoomFactor.UNKNOWN),
    X16(16.0f, SettingsDefinitions.ThermalDigitalZoomFactor.X_16),
    X20(20.0f, SettingsDefinitions.ThermalDigitalZoomFactor.UNKNOWN),
    X32(32.0f, SettingsDefinitions.ThermalDigitalZoomFactor.X_32);

    companion object {
        /**
         * UNKNOWN, or any SDK value not listed, falls back to X1.
         */
        fun from(factor: SettingsDefinitions.ThermalDigitalZoomFactor): ThermalZoomLevel {
            return when (factor) {
                X32.value -> X32
                X16.value -> X16
                X8.value -> X8
                X4.value -> X4
                X2.value -> X2
                else -> X1
            }
        }
    }

    /**
     * For example, X16 prints as 16 rather than 16.0.
     */
    override fun toString() = factor.toInt().toString()
}
