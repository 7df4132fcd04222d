/*
 * Turns a route of locations into terrain-following waypoints, holding the given altitude above
 * the ground relative to the home point's elevation. execute requests each elevation on the IO
 * dispatcher, awaiting one at a time. It adds every input location as a waypoint, then samples
 * each leg and inserts extra waypoints where the terrain-adjusted altitude changes, keeping route
 * order.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.service.elevation.ElevationService
import kotlin.math.abs

import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.await

class SarTerrainCalculator(
    private val elevationService: ElevationService,
    private val locations: List<Location>,
    private val altitude: Float,
    private val homeLocation: Location) {

    private companion object {
        const val TAG = "TerrainCalculator"
    }

    suspend fun execute() : List<DsWaypoint> {
        val wayPoints = ArrayList<DsWaypoint>()
        val homeElevation = withContext(Threads.ioDispatcher) {
            elevationService.getElevation(homeLocation).await()
        }
        locations.forEachIndexed { i, location ->
            val elevation = withContext(Threads.ioDispatcher) {
                elevationService.getElevation(location).await()
            }
            // Example: altitude 50, ground 120 and home 100 give 70.
            var waypointAltitude = altitude + elevation.float - homeElevation.float
            wayPoints.add(DsWaypoint(location, waypointAltitude,
                i, true))
            // The last location has no next leg, so the method returns here; the final return is
            // reached only for an empty list.
            if (i == locations.lastIndex) return wayPoints

            val nextLocation = locations[i + 1]
            val bearing = location.bearingTo(nextLocation)
            val distance = location.distanceTo(nextLocation)

            // Sample the terrain every 2 m along the leg and add a waypoint
            // wherever the altitude differs by more than 3 m from the last one
            var step = 0f
            // Samples start at the leg's origin and stop before its end, and each sample is a
            // separate awaited elevation request, so a 100 m leg makes 50 requests.
            while (step < distance) {
                val wp = location.project(bearing, step)
                val elevationWp = withContext(Threads.ioDispatcher) {
                    elevationService.getElevation(wp).await()
                }
                val wpAltitude = altitude + elevationWp.float - homeElevation.float
                // Compares against the last added waypoint, not the previous sample, so gradual
                // drift also adds a point once it passes 3. Inserted points carry index i + 1 and
                // false.
                if (abs(wpAltitude - waypointAltitude) > 3) {
                    waypointAltitude = wpAltitude
                    wayPoints.add(
                        DsWaypoint(
                            wp,
                            wpAltitude,
                        i + 1, false
                    ))
                }
                step += 2f
            }
        }

        return wayPoints
    }
}
