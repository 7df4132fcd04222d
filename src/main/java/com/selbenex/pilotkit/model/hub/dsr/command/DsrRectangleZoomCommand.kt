/*
 * Carries a zoom position and factor; Default sets all three to 0.0.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class DsrRectangleZoomCommand(
    val x: Double,
    val y: Double,
    val zoomFactor: Double
) {
    companion object {
        val Default = DsrRectangleZoomCommand(
            x = 0.0,
            y = 0.0,
            zoomFactor = 0.0
        )
    }
}
