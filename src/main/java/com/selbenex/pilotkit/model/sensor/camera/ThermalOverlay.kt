/*
 * Enumerates thermal overlay kinds; None is declared first, so its ordinal is 0.
 */
package com.selbenex.pilotkit.model.sensor.camera

enum class ThermalOverlay {
    None,
    AreaTool,
    Isotherm,
    Parallax,
    SpotTool
}
