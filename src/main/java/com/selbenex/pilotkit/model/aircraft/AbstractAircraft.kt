/*
 * Works out where the aircraft is looking as a stream of optional locations. It combines height
 * above ground, aircraft yaw, aircraft location, the current sensor's gimbal attitude and its
 * rangefinder state. A location from the rangefinder is preferred. Otherwise a flat-ground
 * projection is made from gimbal pitch and height, with an Earth radius that depends on latitude.
 */
package com.selbenex.pilotkit.model.aircraft

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNotNull
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Hat
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.hat
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.service.system.ViewSourceService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function5
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * A base implementation of [Aircraft].
 */
abstract class AbstractAircraft(viewSourceService: ViewSourceService) : Aircraft {

    /**
     * This is built lazily on first access and shared, so all subscribers use one set of upstream
     * subscriptions. combineLatest emits only once every source has emitted. Height starts at 0,
     * so the first values don't wait for altitude. With a height of 0 the naive distance is 0,
     * which is below 1, so no location is produced until a real height arrives.
     */
    override val pointOfInterest: Observable<Optional<Location>> by lazy {
        Observable.combineLatest(
            flightControllerManager.connected.switchMap { it.altitude }
                .map { Optional(it.hat) }
                .mapNotNull()
                .startWithItem(0.hat),
            flightControllerManager.connected.switchMap { it.attitude }
                .map(Attitude::yaw),
            flightControllerManager.connected.switchMap { it.location },
            viewSourceService.currentSensor
                .switchMap { sensor ->
                    (sensor.value?.gimbal?.attitude)
                        .mapNull()
                },
            viewSourceService.currentSensor
                .switchMap { sensor ->
                    (sensor.value?.control as? RangefinderControl)?.rangefinderInfo
                        .mapNull()
                },
            Function5 { hat: Hat, heading: Float, location: Location, (attitude): Optional<Attitude>,
                        (rangefinderInfo): Optional<out Either<RangefinderInfo, Unit>> ->
                // Prefer the rangefinder's location, fall back to a naive projection
                Optional(
                    (rangefinderInfo as? Either.Left)?.left?.location
                        ?: getNaiveLocation(hat, attitude, heading, location)
                )
            }
        )
            .share()
    }

    /**
     * Get radius of Earth for provided [location].
     */
    private fun getEarthRadius(location: Location): Double {
        // Converted to radians, as kotlin.math cos/sin take radians.
        val latitude = Math.toRadians(location.latitude.toDouble())

        // This is the geocentric radius sqrt(((a²cosφ)² + (b²sinφ)²) / ((a·cosφ)² + (b·sinφ)²)).
        // At latitude 0, cos is 1 and sin is 0, so it reduces to sqrt(a⁴/a²) = 6378137 m. At ±90°
        // it gives the polar radius.
        return sqrt(
            ((RADIUS_SEA.pow(2) * cos(latitude)).pow(2) +
                (RADIUS_POLE.pow(2) * sin(latitude)).pow(2)) /
                ((RADIUS_SEA * cos(latitude)).pow(2) +
                    (RADIUS_POLE * sin(latitude)).pow(2))
        )
    }

    /**
     * Get naive POI for [hat], [attitude], [heading] and provided [location],
     * or `null` if none was found.
     */
    private fun getNaiveLocation(
        hat: Hat,
        attitude: Attitude?,
        heading: Float,
        location: Location
    ): Location? {
        // Only a gimbal pointed at least 15° below the horizon is used. A shallower line of sight
        // meets flat ground too far away or not at all.
        if (attitude != null && attitude.pitch in -90f..-15f) {
            // Ground distance is height / tan(depression angle). For example, a height of 100 m
            // and a pitch of -45° give 100 / 1 = 100 m. A pitch of -90° makes tan huge, so the
            // distance is near 0 and is rejected by the range check below.
            val distance = hat.float / tan(-attitude.pitch.deg.toRadians().toFloat())
            if (distance in 1f..MAX_POI_DISTANCE) {
                // The bearing is the aircraft heading plus the gimbal yaw, projected from the
                // aircraft location for the computed distance.
                return location.project(heading + attitude.yaw, distance, getEarthRadius(location))
            }
        }
        return null
    }

    /**
     * All values are in metres.
     */
    private companion object {

        /**
         * Earth's equatorial radius.
         */
        @Deprecated("")
        const val RADIUS_SEA: Double = 6378137.0 // m

        /**
         * Earth's polar radius.
         */
        @Deprecated("")
        const val RADIUS_POLE: Double = 6356752.314 // m

        /**
         * Maximum distance that's plausible for a POI.
         */
        @Deprecated("")
        const val MAX_POI_DISTANCE: Float = 3000f // m
    }
}
