package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.hub.dsr.drone.DroneSnapshot
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.alert.AlertService
import kotlin.math.abs
import kotlin.math.max

/**
 * Validates stick/velocity move commands against the site's altitude, radius and geofence limits.
 */
internal class MoveCommandValidator(
    private val alertService: AlertService,
    geofences: Geofences?,
    private val isEmergency: Boolean,
    private val useTerrainFollow: Boolean,
    private val moveCommand: MoveCommand,
    private val site: DsrSite?,
    private val snapshot: DroneSnapshot
) {

    private companion object {
        val TAG: String = MoveCommandValidator::class.java.simpleName
    }

    private val geofenceValidator = GeofenceValidator(
        geofences,
        isEmergency,
        moveCommand,
        site,
        snapshot,
        alertService
    )

    /**
     * Missing site, HAT or home only raises alerts here and never aborts. The checks below then
     * skip whichever limit lacks data. The same moveCommand instance is changed in place and
     * returned.
     */
    fun validate(): MoveCommand {
        // No site profile for the drone?
        if (site == null) {
            DsLog.w(
                "DSR Site Profile is NULL! min/max height constraints cannot be enforced!",
                tag = TAG
            )
            alertService.postAlert(
                "Missing DSR Site",
                "missing_dsr_site",
                Alert.Type.Persistent,
                Alert.Severity.Critical
            )
        }

        // No height above terrain?
        if (snapshot.altitude.hat == null) {
            DsLog.w("HAT is NULL! Altitude constraints cannot be enforced!", tag = TAG)
            alertService.postAlert(
                R.string.ecs_hat_unavailable,
                "missing_hat",
                Alert.Type.Persistent,
                Alert.Severity.Critical
            )
        }

        // No home location?
        if (snapshot.distanceToHome == null) {
            DsLog.w("Home Location is NULL! Distance constraints cannot be enforced", tag = TAG)
            alertService.postAlert(
                R.string.ecs_home_unavailable,
                "missing_home",
                Alert.Type.Persistent,
                Alert.Severity.Critical
            )
        }

        // Terrain follow replaces the min/max altitude checks entirely, because it sets
        // verticalSpeed itself.
        if (useTerrainFollow) {
            applyTerrainFollow()
        } else {
            validateAscent()
            validateDescent()
        }

        validateDistance()

        geofenceValidator.validate()

        return moveCommand
    }

    /**
     * Takes the larger axis, not the vector length. With pitch 3 and roll 4 this gives 4, while
     * the true speed is 5.
     */
    private fun horizApprox(command: MoveCommand): Double {
        return max(abs(command.pitch), abs(command.roll))
    }

    private fun validateAscent() {
        val maxAlt = site?.maxFlightAltitude ?: return
        // Falls back to AGL when HAT is missing, unlike validateDescent, which skips its checks
        // without HAT.
        val currHAT = snapshot.altitude.hat?.value ?: snapshot.altitude.agl.value

        if (isEmergency) {
            return
        }

        // limit ascent to max as long as it is enabled, slowing down from 10m below max
        if (site.maxFlightAltitudeEnabled != true) return
        // Descending or hovering is never limited near the ceiling. Only climbing or horizontal
        // input above 0.1 is checked.
        if (moveCommand.verticalSpeed <= 0.0 && horizApprox(moveCommand) <= 0.1) return

        // ascent (up to max AGL height allowed)
        when {
            // Bands are checked top-down and the first match wins. With maxAlt 120: at 119.9 or
            // above, climbing stops; at 117 or above, speeds cap at 0.5 up and 1.5 horizontal; at
            // 110 or above, they cap at 1.5 and 5.
            currHAT >= maxAlt - 0.1 -> {
                // we allow moving horizontally at very slow speeds so the
                // user can go back down..
                if (moveCommand.verticalSpeed > 0.0) moveCommand.verticalSpeed = 0.0
                if (horizApprox(moveCommand) >= 0.1) moveCommand.limitHorizontalSpeed(0.1)
                alertService.postAlert(
                    R.string.ecs_descent_max_agl,
                    "dsr_max_altitude",
                    Alert.Type.Persistent,
                    Alert.Severity.Critical
                )
            }

            // In the outer bands the alert is posted only when something was actually clamped.
            currHAT >= maxAlt - 3.0 -> {
                if (moveCommand.verticalSpeed > 0.5 || horizApprox(moveCommand) >= 1.5) {
                    if (moveCommand.verticalSpeed > 0.5) moveCommand.verticalSpeed = 0.5
                    if (horizApprox(moveCommand) >= 1.5) moveCommand.limitHorizontalSpeed(1.5)
                    alertService.postAlert(
                        R.string.ecs_descent_approach_max_agl,
                        "dsr_max_altitude",
                        Alert.Type.Persistent,
                        Alert.Severity.Warning
                    )
                }
            }

            currHAT >= maxAlt - 10.0 -> {
                if (moveCommand.verticalSpeed > 1.5 || horizApprox(moveCommand) >= 5.0) {
                    if (moveCommand.verticalSpeed > 1.5) moveCommand.verticalSpeed = 1.5
                    if (horizApprox(moveCommand) >= 5.0) moveCommand.limitHorizontalSpeed(5.0)
                    alertService.postAlert(
                        R.string.ecs_descent_near_max_agl,
                        "dsr_max_altitude",
                        Alert.Type.Persistent,
                        Alert.Severity.Info
                    )
                }
            }
        }
    }

    private fun validateDescent() {
        val minAlt = site?.minFlightAltitude ?: return
        val currHAT = snapshot.altitude.hat?.value ?: return

        if (isEmergency) {
            return
        }

        // limit descent to min as long as it is enabled, slowing down from 10m above min
        if (site.minFlightAltitudeEnabled != true) return
        // Climbing or hovering is never limited near the floor. Only descending or horizontal
        // input above 0.1 is checked.
        if (moveCommand.verticalSpeed >= 0.0 && horizApprox(moveCommand) <= 0.1) return

        // descent (down to min AGL height allowed)
        when {
            // Mirror of the ascent bands. With minAlt 30: at 30.1 or below, descending stops; at
            // 33 or below, speeds cap at 0.5 down and 1.5 horizontal; at 40 or below, they cap at
            // 1.5 and 5.
            currHAT <= minAlt + 0.1 -> {
                // we allow moving horizontally at very slow speeds so the
                // user can go back up..
                if (moveCommand.verticalSpeed < 0.0) moveCommand.verticalSpeed = 0.0
                if (horizApprox(moveCommand) >= 0.1) moveCommand.limitHorizontalSpeed(0.1)
                alertService.postAlert(
                    R.string.ecs_descent_min_agl,
                    "dsr_min_altitude",
                    Alert.Type.Persistent,
                    Alert.Severity.Critical
                )
            }

            currHAT <= minAlt + 3.0 -> {
                if (moveCommand.verticalSpeed < -0.5 || horizApprox(moveCommand) >= 1.5) {
                    if (moveCommand.verticalSpeed < -0.5) moveCommand.verticalSpeed = -0.5
                    if (horizApprox(moveCommand) >= 1.5) moveCommand.limitHorizontalSpeed(1.5)
                    alertService.postAlert(
                        R.string.ecs_descent_approach_min_agl,
                        "dsr_min_altitude",
                        Alert.Type.Persistent,
                        Alert.Severity.Warning
                    )
                }
            }

            currHAT <= minAlt + 10.0 -> {
                if (moveCommand.verticalSpeed < -1.5 || horizApprox(moveCommand) >= 5.0) {
                    if (moveCommand.verticalSpeed < -1.5) moveCommand.verticalSpeed = -1.5
                    if (horizApprox(moveCommand) >= 5.0) moveCommand.limitHorizontalSpeed(5.0)
                    alertService.postAlert(
                        R.string.ecs_descent_near_min_agl,
                        "dsr_min_altitude",
                        Alert.Type.Persistent,
                        Alert.Severity.Info
                    )
                }
            }
        }
    }

    /**
     * TERRAIN FOLLOW
     *
     * Keeps the drone at the site's default flight altitude above terrain. The vertical speed is
     * set to steer back towards the default altitude, and horizontal speed is reduced the farther
     * the drone is from it: unchanged within 4.57 m (15 ft), reduced proportionally between
     * 4.57 m and 7.62 m (25 ft), and stopped beyond 7.62 m.
     */
    private fun applyTerrainFollow() {
        val currHAT = snapshot.altitude.hat
        if (currHAT == null) {
            alertService.postAlert(
                R.string.ecs_terrain_follow_missing_hat,
                "sticks_terrain_follow_hat",
                Alert.Type.Persistent,
                Alert.Severity.Critical
            )
            return
        }

        val defaultFlightAltitude = site?.defaultFlightAltitude
        if (defaultFlightAltitude == null) {
            alertService.postAlert(
                R.string.ecs_terrain_follow_missing_default,
                "sticks_terrain_follow_default",
                Alert.Type.Persistent,
                Alert.Severity.Critical
            )
            return
        }

        // distance from the target altitude
        val deltaDanger = currHAT.value - defaultFlightAltitude

        when {
            // The ranges share their endpoints and `when` takes the first match. So -4.57 falls in
            // the reduction branch, +4.57 passes through, and +7.62 gets reduction factor 0. A NaN
            // delta matches no branch.
            deltaDanger in Double.NEGATIVE_INFINITY..(-7.62) -> {
                // far below the target altitude (25 ft or more)
                alertService.postAlert(
                    R.string.ecs_terrain_follow_stop_far_outside,
                    "sticks_terrain_stop_far_outside",
                    Alert.Type.Persistent,
                    Alert.Severity.Info
                )
                // stop horizontally until back near the target altitude
                moveCommand.limitHorizontalSpeed(0.0)
            }

            deltaDanger in -7.62..-4.57 -> {
                // 15 ft to 25 ft below the target altitude
                val reductionFactor = (7.62 - abs(deltaDanger)) * 4.0
                moveCommand.limitHorizontalSpeed(reductionFactor)
            }

            deltaDanger in -4.57..4.57 -> {
                // close to the target altitude
                // we pass the demand up as is
            }

            deltaDanger in 4.57..7.62 -> {
                // 15 ft to 25 ft above the target altitude
                val reductionFactor = (7.62 - abs(deltaDanger)) * 4.0
                moveCommand.limitHorizontalSpeed(reductionFactor)
            }

            deltaDanger in 7.62..Double.POSITIVE_INFINITY -> {
                // far above the target altitude (25 ft or more)
                alertService.postAlert(
                    R.string.ecs_terrain_follow_stop_far_outside,
                    "sticks_terrain_stop_far_outside",
                    Alert.Type.Persistent,
                    Alert.Severity.Info
                )
                // stop horizontally until back near the target altitude
                moveCommand.limitHorizontalSpeed(0.0)
            }
        }

        // This runs in every band and overrides the pilot's vertical input. Being 5 m above the
        // target gives -5 m/s, and the value is not clamped.
        moveCommand.verticalSpeed = -deltaDanger
    }

    /**
     * Limits horizontal movement near the site's max flight radius:
     * 1) within 10m of the max radius, horizontal movement stops unless the drone is not getting
     * farther from home, in which case it is limited to 1.5m/s
     * 2) while moving away from home within 25m of the max radius, speed is limited to 1.5m/s
     * 3) while moving away from home within 35m of the max radius, speed is limited to 5m/s
     */
    private fun validateDistance() {
        // Without a previous distance sample, all radius limits are skipped.
        val maxRadius = site?.maxFlightRadius ?: return
        val currDistance = snapshot.distanceToHome ?: return
        val previousDistance = snapshot.previousDistanceToHome ?: return

        if (isEmergency) {
            return
        }

        // only enforced when the radius limit is enabled
        if (site.maxFlightRadiusEnabled != true) return

        // we are at or beyond the max flight area
        if (currDistance >= maxRadius - 10.0) {
            // The Critical alert fires only when the previous sample was already beyond maxRadius
            // - 10, not on the first sample that enters the band.
            if (previousDistance > maxRadius - 10.0) {
                alertService.postAlert(
                    R.string.ecs_max_radius_reached,
                    "dsr_max_radius",
                    Alert.Type.Persistent,
                    Alert.Severity.Critical
                )
            }

            // Equal distances count as not moving away, so holding position keeps the 1.5 cap.
            if (previousDistance >= currDistance) {
                // we allow moving horizontally at very slow speeds so the user can go back to home..
                DsLog.d("At or beyond max radius, but not getting farther from home so movement allowed")
                moveCommand.limitHorizontalSpeed(1.5)
            } else {
                // Moving outward inside the 10 m band zeroes both horizontal axes entirely.
                moveCommand.pitch = 0.0
                moveCommand.roll = 0.0
            }

            // Returns early so the outer-band caps cannot loosen the stop above.
            return
        }

        // we are not getting farther from home so it's OK
        if (previousDistance >= currDistance) {
            // Outside the 10 m band, moving inward or holding distance is never limited.
            return
        }

        // we are moving away from Home, we let the user know (regardless) the speed
        when {
            // With maxRadius 500, moving outward caps speed at 1.5 from 475 to 490 and at 5 from
            // 465 to 475. Alerts fire only on the sample that crosses into a band.
            currDistance >= maxRadius - 25.0 -> {
                // we slow down to 1.5 m/s for precision
                moveCommand.limitHorizontalSpeed(1.5)
                if (previousDistance < maxRadius - 25.0) {
                    alertService.postAlert(
                        R.string.ecs_max_radius_very_close,
                        "dsr_max_radius",
                        Alert.Type.Persistent,
                        Alert.Severity.Warning
                    )
                }
            }

            currDistance >= maxRadius - 35.0 -> {
                // ok, let's warn
                moveCommand.limitHorizontalSpeed(5.0)

                if (previousDistance < maxRadius - 35.0) {
                    alertService.postAlert(
                        R.string.ecs_max_radius_close,
                        "dsr_max_radius",
                        Alert.Type.Persistent,
                        Alert.Severity.Info
                    )
                }
            }
        }
    }
}
