/*
 * Holds optional pitch and yaw values; Default leaves both null.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class DsrDragGimbalCommand(
    val pitch: Double? = null,
    val yaw: Double? = null
) {
    companion object {
        val Default = DsrDragGimbalCommand()
    }
}
