package com.selbenex.pilotkit.model.hub.dsr.command

import com.sytenix.geometry.Geometry
import com.sytenix.geometry.GeometryEngine
import com.sytenix.geometry.Point
import com.sytenix.geometry.SpatialReference
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.projectGeometry
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.hub.dsr.drone.DroneSnapshot
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.alert.AlertService

@Suppress("MemberVisibilityCanBePrivate")
class GeofenceValidator(
    private val geofences: Geofences?,
    private val isEmergency: Boolean,
    private val moveCommand: MoveCommand,
    private val site: DsrSite?,
    private val snapshot: DroneSnapshot,
    private val alertService: AlertService,
) {
    /**
     * Border distances of the current and last point for one geofence. Both distances are
     * unsigned; inSafeArea alone tells which side the drone is on.
     */
    private data class GeofenceData(
        val geometry: Geometry,
        val floor: Double,
        val ceiling: Double,
        val border: Geometry,
        val current: Double,
        val previous: Double,
        val inSafeArea: Boolean
    ) {
        /**
         * Blue takes floor minus 7, others ceiling plus 7; e.g. floor 30 gives 23, ceiling 120
         * gives 127.
         */
        fun getThresholdWithBuffer(forBlue: Boolean): Double {
            val buffer = if (forBlue) 7 else 7
            return if (forBlue) floor - buffer else ceiling + buffer
        }
    }

    private companion object {
        // Beyond this distance outside of the red geofence the drone is stopped instead of
        // being moved back
        @Deprecated(message = "This logic now relies on buffer and previousCommand instead.")
        @Suppress("MemberVisibilityCanBePrivate")
        const val MAX_DISTANCE_REVERSE_THRESHOLD = 35

        /**
         * Held in the companion, so it outlives one validator and is shared by all instances; it
         * keeps the command that carried the drone out of the red geofence until it is back inside
         * or an emergency stops it.
         */
        var previousCommand: MoveCommand? = null
    }

    private val altitude: Double by lazy {
        // Height above terrain is preferred; AGL is the fallback.
        snapshot.altitude.hat?.value ?: snapshot.altitude.agl.value
    }

    /**
     * Without a previous sample this is 0.0, so any positive altitude reads as climbing.
     */
    private val previousAltitude: Double by lazy {
        snapshot.previousAltitude?.let {
            it.hat?.value ?: it.agl.value
        } ?: 0.0
    }

    /**
     * Projected so that nearestCoordinate distances come out in Web Mercator units, which the
     * 10/25/35 thresholds are compared against.
     */
    private val currentPoint: Point? by lazy {
        snapshot.location.toPoint()
            .projectGeometry(SpatialReference.webMercator())
    }

    private val lastPoint: Point? by lazy {
        // If there is no previousLocation we simulate
        // as it is not moving at all
        snapshot.previousLocation?.toPoint()
            ?.projectGeometry(SpatialReference.webMercator()) ?: currentPoint
    }

    fun validate() {
        // HOW IT WORKS:
        // * move the drone back or stop it once it is outside of the red geofence
        // * show alerts when it gets close to the red geofence border
        // * afterwards check the altitude limits of the green and blue geofences
        val current: Double
        val previous: Double
        val currentPointInsideRedGeofence: Boolean

        try {
            // Here we apply following rules:
            // 1) When there is an actual red geofence, it has the bigger priority
            // 2) Otherwise the red geofences are used, preferring one the drone is outside of
            // 3) We can only rely on site geofence if no other geofences are available
            val redGeofence = geofences?.red?.geometry ?: geofences?.reds
                ?.mapNotNull { calculateBorderAndDistances(it) }
                ?.reversed()
                ?.let { redGeofenceData ->
                    redGeofenceData.firstOrNull { !it.inSafeArea } ?: redGeofenceData.firstOrNull()
                }
                ?.geometry
                ?: site?.geofence
                ?: return

            // Any return from here on also skips the green and blue checks below.
            val redBorder = GeometryEngine.boundaryOrNull(redGeofence) ?: return

            val currentPoint = currentPoint ?: return
            val lastPoint = lastPoint ?: return

            // Same distance whether the point is inside or outside; the side comes from contains
            // below.
            current = GeometryEngine.nearestCoordinate(redBorder, currentPoint)?.distance ?: run {
                @Suppress("KotlinConstantConditions")
                DsLog.w("‼️ Unable to validate geofences - nearest coordinate for redBorder and currentPoint is null!")
                return
            }

            previous = GeometryEngine.nearestCoordinate(redBorder, lastPoint)?.distance ?: run {
                @Suppress("KotlinConstantConditions")
                DsLog.w("‼️ Unable to validate geofences - nearest coordinate for redBorder and lastPoint is null!")
                return
            }

            currentPointInsideRedGeofence =
                GeometryEngine.contains(redGeofence, currentPoint)
        } catch (e: Exception) {
            DsLog.e("Unable to validate geofences", e)
            // A failure here leaves the command unchanged and skips green and blue checks too.
            return
        }

        // The command is only changed if a reversal was pending; green and blue checks are skipped
        // either way.
        if (isEmergency) {
            // In an emergency a pending reversal is dropped and the drone is stopped
            if (previousCommand != null) {
                previousCommand = null

                zeroHorizontalSpeed()
                moveCommand.verticalSpeed = 0.0
            }

            return
        }

        // Outside of the red geofence: alert and bring the drone back or stop it
        if (!currentPointInsideRedGeofence) {
            showAlert(R.string.ecs_geofence_reached, Alert.Severity.Critical)

            // When it's breaking RED geofence, it's gonna save the command which got it to
            // the current point. Then it will reverse every horizontal move
            if (previousCommand == null)
                // Saved only on the first call outside, so the reversed commands set below never
                // replace it.
                previousCommand = moveCommand.copy()

            // Close to the border it moves back by reversing the saved command
            if (current < MAX_DISTANCE_REVERSE_THRESHOLD) {
                // E.g. a saved pitch of 0.4 and roll of -0.2 give -0.4 and 0.2 on every call until
                // the drone is back inside.
                moveCommand.pitch = -(previousCommand?.pitch ?: 0.0)
                moveCommand.roll = -(previousCommand?.roll ?: 0.0)
                moveCommand.yaw = 0.0
                moveCommand.verticalSpeed = 0.0
            }
            else {
                DsLog.d("🛑 penetrated too far into geofence - stopping the drone!")

                // Too far outside of the border, so the drone is stopped
                zeroHorizontalSpeed()
                moveCommand.verticalSpeed = 0.0
            }
        }
        else {
            // Just a precaution to ensure we are not going to continue drifting even after
            // the point where we are back inside the red geofence
            if (previousCommand != null) {
                // Cleared so the next exit saves a fresh command.
                previousCommand = null

                // Once we are back inside the red geofence, we stop the drone
                showAlert(R.string.ecs_geofence_very_close, Alert.Severity.Critical)
                zeroHorizontalSpeed()
                moveCommand.verticalSpeed = 0.0
            }

            when {
                // Very close to the border - critical
                current <= 10.0 -> {
                    // Alert only when the drone has just entered this zone
                    if (previous > 10.0)
                        // Checked before "moving away", so within 10 a receding drone still hits
                        // this branch; e.g. previous 12, current 9 alerts once.
                        showAlert(R.string.ecs_geofence_very_close, Alert.Severity.Critical)
                }
                // Moving away from the border - no alert
                previous < current -> {}
                // Close to the border - critical
                current <= 25.0 -> {
                    // Alert only when the drone has just entered this zone
                    if (previous > 25.0)
                        // E.g. previous 27, current 24 alerts; previous 24, current 20 does not.
                        showAlert(R.string.ecs_geofence_approaching, Alert.Severity.Critical)
                }
                // Approaching the border - warning
                current <= 35.0 -> {
                    // Alert only when the drone was not yet close to the border
                    if (previous > 25.0)
                        // E.g. previous 34, current 30 warns, and so does 30 to 28, since previous
                        // is still above 25.
                        showAlert(R.string.ecs_geofence_approaching, Alert.Severity.Warning)
                }
            }
        }

        // Kept in its own try so that errors here don't affect the red geofence validation
        geofences?.let {
            // Next we validate the altitude limits of the green and blue geofences
            try {
                // Greens bound the ceiling, blues the floor.
                validate(it.greens, false)
                validate(it.blues, true)
            }
            catch (e: Exception) {
                DsLog.d("Error with blue/green geofences", e)
            }
        }
    }

    private fun validate(geofences: List<Geofence>, limitAscent: Boolean) {
        // A non-empty list can still map to nothing; first() then throws and the caller's catch
        // logs it.
        if (geofences.isEmpty()) {
            return
        }

        // Take the last geofence the drone is outside of, or else the last one
        val geofenceData = geofences
            .mapNotNull { calculateBorderAndDistances(it) }
            .reversed()
            .let { it.firstOrNull { gf -> !gf.inSafeArea } ?: it.first() }

        // All alerts in that place are to be applied only in case if the drone is not supposed
        // to stay on the ground. Thus, it returns if drone is in the landing mode (emergency)
        val altitudeThreshold = geofenceData.getThresholdWithBuffer(limitAscent)

        // Checks go on only for a blue fence at or above floor minus 7, or a green one at or below
        // ceiling plus 7; e.g. ceiling 120 and altitude 130 skips all alerts.
        if (isEmergency
            || (limitAscent && altitude < altitudeThreshold)   // below the buffered floor
            || (!limitAscent && altitude > altitudeThreshold)  // above the buffered ceiling
        ) {
            return
        }

        // No alerts while the drone is inside the geofence and its altitude is steady
        // or changing in the allowed direction
        if (geofenceData.inSafeArea && checkAltitudes(limitAscent)) {
            return
        }

        if (!geofenceData.inSafeArea) {
            showAlert(R.string.ecs_geofence_very_close, Alert.Severity.Critical)
            return
        }

        // Altitude within 0.3 of the previous sample gives no distance alert.
        if (altitude.nearTo(previousAltitude, 0.3f)) {
            return
        }

        // THAT MEANS THE DRONE IS IN THE GEOFENCE. BUT IT MAY STILL GO BREAK IT AWAY!
        if (geofenceData.current < 10.0) {
            // Only a jump from above 25 straight to below 10 alerts here.
            if (geofenceData.previous > 25.0) {
                // Once this alert has been shown, there is nothing to do more
                showAlert(R.string.ecs_geofence_very_close, Alert.Severity.Critical)
            }
            return
        }
        if (!(geofenceData.previous < geofenceData.current)) {
            if (geofenceData.current <= 25.0 && geofenceData.previous > 25.0) {
                showAlert(R.string.ecs_geofence_approaching, Alert.Severity.Warning)
            }
        }
    }

    /**
     * && binds tighter than ||, so this is near, or descending with limitAscent, or climbing
     * without it.
     */
    private fun checkAltitudes(limitAscent: Boolean) = with (altitude) {
        nearTo(previousAltitude, 0.3f) || previousAltitude > this && limitAscent
                || previousAltitude < this && !limitAscent
    }

    /**
     * Null when the boundary, a point or a nearest coordinate is missing; callers drop such
     * geofences.
     */
    private fun calculateBorderAndDistances(geofence: Geofence): GeofenceData? {
        val redBorder = GeometryEngine.boundaryOrNull(geofence.geometry)
            ?: return null

        val currentPoint = currentPoint ?: return null

        GeometryEngine.nearestCoordinate(redBorder, currentPoint)?.let {
            val current = it.distance

            val lastPoint = lastPoint ?: return null

            GeometryEngine.nearestCoordinate(redBorder, lastPoint)?.let { coordinate ->
                val previous = coordinate.distance

                val currentPointInsideGeofence =
                    GeometryEngine.contains(geofence.geometry, currentPoint)

                return GeofenceData(
                    geofence.geometry,
                    geofence.floor,
                    geofence.ceiling,
                    redBorder,
                    current,
                    previous,
                    currentPointInsideGeofence
                )
            }
        }

        return null
    }

    private fun zeroHorizontalSpeed() {
        moveCommand.pitch = 0.0
        moveCommand.roll = 0.0
    }

    /**
     * All geofence alerts share one id.
     */
    private fun showAlert(message: Int, severity: Alert.Severity) {
        alertService.postAlert(
            message = message,
            id = "dsr_geofence",
            type = Alert.Type.Persistent,
            severity = severity
        )
    }
}
