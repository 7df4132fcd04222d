/*
 * Builds an AR marker for one feature point and emits it once or twice. The first emit has no
 * drawable, and a second copy carrying the drawable follows only when the symbol asset loads for
 * the pilot.
 */
package com.selbenex.pilotshell.ar

import com.sytenix.geometry.Point
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotshell.ar.model.ArMarker
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ArService.loadMarker(
    collector: FlowCollector<ArMarker>,
    point: Point,
    takeOffAltitude: Msl,
    feature: OpsHubFeature,
    pilot: PilotStatus.LoggedIn
) {
    // Altitude relative to the take-off point.
    val altitude = (point.z?.toFloat() ?: 0f) - takeOffAltitude.float
    val location = Location("AR")
        .apply {
            // The point's y is used as latitude and x as longitude.
            latitude = point.y
            longitude = point.x
            this.altitude = altitude.toDouble()
        }

    // The feature id must be non-null here, or the !! throws.
    val initialMarker = ArMarker(
        feature.id!!,
        feature.name,
        null,
        location
    )
    collector.emit(initialMarker)

    // Without a symbol asset URL or a loaded drawable, only the first marker is emitted.
    val assetUrl = feature.symbol?.assetUrl ?: return

    val drawable = loadDrawable(pilot, assetUrl) ?: return

    val updatedMarger = initialMarker.copy(drawable = drawable)
    collector.emit(updatedMarger)
}
