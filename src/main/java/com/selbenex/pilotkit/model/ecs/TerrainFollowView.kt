/*
 * Wraps a TerrainFollow for display, applying the chosen unit system to the altitude and mapping
 * the flight mode to a background drawable.
 */
package com.selbenex.pilotkit.model.ecs

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.toString

data class TerrainFollowView(
    private val terrainFollow: TerrainFollow, 
    private val unitSystem: UnitSystem
) {
    /**
     * Computed once on first access, which is sound because both inputs are vals. Imperial
     * converts meters to feet before formatting with two places.
     */
    val formattedAltitude: String by lazy {
        when (unitSystem) {
            UnitSystem.Imperial -> 
                "${terrainFollow.altitude.metersToFeet()
                .toString(2)} FT"
            UnitSystem.Metric -> 
                "${terrainFollow.altitude.toString(2)} M"
        }
    }

    val isEnabled: Boolean
        get() = terrainFollow.isEnabled

    /**
     * Picks the background by flight-mode type alone, whether or not following is enabled.
     */
    val drawableId: Int
        get() = when (terrainFollow.flightMode) {
            is FlightMode.Autonomous -> R.drawable.bg_terrain_following_magenta
            is FlightMode.Manual -> R.drawable.bg_terrain_following_blue
        }
}
