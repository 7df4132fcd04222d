/*
 * Keeps geometry JSON and parses it into geofence once, on first read.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.sytenix.geometry.Geometry

data class GeofenceCommand(
    val agsGeometryJSON: String
) {
    val geofence by lazy { Geometry.fromJsonOrNull(agsGeometryJSON) }
}
