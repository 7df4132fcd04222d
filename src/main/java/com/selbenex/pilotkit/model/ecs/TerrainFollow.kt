/*
 * Holds a terrain-follow altitude in meters and works out whether following is active. It is
 * active when the manual flag is set, or when the flight mode is autonomous with return-to-home
 * inactive.
 */
package com.selbenex.pilotkit.model.ecs

import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode

data class TerrainFollow(
    val altitude: Float, /* Meters */
    val manualTerrainFollow: Boolean,
    val flightMode: FlightMode = FlightMode.Manual()
) {
    /**
     * For example, TerrainFollow(30f, true) builds an autonomous mode with RTH Executing and no
     * manual flag, so isEnabled is false.
     */
    constructor(altitude: Float, rth: Boolean) : this(
        altitude,
        false,
        FlightMode.Autonomous(
            true,
            true,
            if (rth) ReturnToHomeMode.Executing else ReturnToHomeMode.Inactive
        )
    )

    val isEnabled: Boolean
        get() = manualTerrainFollow || autonomousTerrainFollow

    /**
     * A Manual flight mode always yields false here.
     */
    private val autonomousTerrainFollow: Boolean
        inline get() = flightMode is FlightMode.Autonomous &&
                flightMode.let {
                    flightMode -> flightMode.returnToHomeMode == ReturnToHomeMode.Inactive
                }

    companion object {
        /**
         * Manual mode, altitude 0 and no manual flag, so isEnabled is false.
         */
        val default = TerrainFollow(altitude = 0f, manualTerrainFollow = false)
    }
}
