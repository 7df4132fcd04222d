/*
 * Pairs an optional left-column focus, one of the command panel objects or Alerts, with an
 * optional right-column focus, where null means that column has no focus.
 */
package com.selbenex.pilotkit.service.ui

data class UiFocus(val left: Left?, val right: Right?) {
    /**
     * Private, and used only by None to set both columns to null.
     */
    private constructor() : this(null, null)

    enum class Right {
        MapActions,
        Basemaps,
        SensorSettings
    }

    sealed interface Left {
        sealed interface CommandPanel : Left {
            data object Default : CommandPanel
            data object Actions : CommandPanel
            data object Setup : CommandPanel
            data object OpsCenter : CommandPanel
            data object FlightPlan : CommandPanel
        }

        data object Alerts : Left
    }

    companion object {
        val None = UiFocus()
    }
}
