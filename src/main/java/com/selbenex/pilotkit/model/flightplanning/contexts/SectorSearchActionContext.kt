/*
 * Sector search adds a radius, read as a nullable current value or an Optional stream, on top of
 * the shared search settings. The companion holds defaults for name, radius, altitude and speed.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.core.Observable

interface SectorSearchActionContext : SarActionContext {
    companion object {
        const val DEFAULT_NAME = "Sector Search"
        const val DEFAULT_RADIUS = 60.0f
        const val DEFAULT_ALTITUDE = 100f
        const val DEFAULT_SPEED = 3f
    }

    val currentRadius: Float?
    val radius: Observable<Optional<Float>>

}
