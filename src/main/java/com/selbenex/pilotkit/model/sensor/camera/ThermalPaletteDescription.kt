/*
 * Pairs a thermal palette's index with its name; both parameters have defaults.
 */
package com.selbenex.pilotkit.model.sensor.camera

data class ThermalPaletteDescription(
    val index: Int = 0,
    val paletteName: String = ""
)
