/*
 * Holds the geofences GeofenceJsonAdapter builds, in the server array's order.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class GeofenceListCommand(val geofences: List<Geofence>)
