/*
 * Mutable hub coordinate with optional altitude; toLocation passes only latitude and longitude,
 * dropping altitude.
 */
package com.selbenex.pilotkit.model.hub

import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.model.flightplanning.Location

data class HubPosition(var lat: Double, var lng: Double, var alt: Double? = null) {
    fun toLocation(): Location = (lat to lng).toLocation()
}
