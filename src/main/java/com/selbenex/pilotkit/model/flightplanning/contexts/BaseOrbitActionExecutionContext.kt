package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import kotlin.math.max

open class BaseOrbitActionExecutionContext(action: FlightPlanOrbit) : BaseFlightActionExecutionContext<FlightPlanOrbit>(action), OrbitActionExecutionContext {
    val gimbalAngleRelay = BehaviorRelay.createDefault(Optional(action.gimbalAngle))
    val headingRelay = BehaviorRelay.createDefault(Optional(action.heading))
    val locationRelay = BehaviorRelay.createDefault(Optional(action.location))
    val radiusRelay = BehaviorRelay.createDefault(Optional(action.radius))
    val rotationRelay = BehaviorRelay.createDefault(Optional(action.rotation))
    /**
     * Kept private but handed out as the relay itself, so callers can push new values.
     */
    private val takePhotosRelay = BehaviorRelay.createDefault(Optional(action.takePhotos))

    override fun getTakePhotos(): BehaviorRelay<Optional<Boolean>> {
        return takePhotosRelay
    }

    override fun getGimbalAngleObservable(): Observable<Optional<Int>> {
        return gimbalAngleRelay
    }

    override fun getHeadingObservable(): Observable<Optional<FlightActionHeading>> {
        return headingRelay
    }

    override fun getLocationObservable(): Observable<Optional<Location>> {
        return locationRelay
    }

    override fun getRadius(): Observable<Optional<Float>> {
        return radiusRelay
    }

    override fun getRotationObservable(): Observable<Optional<FlightActionRotation>> {
        return rotationRelay
    }

    // Degrees per second to fly the full circumference at the set speed, never below 1
    override fun getAngularVelocity(): Float? {
        return action.speed?.toFloat()?.let {
            action.radius?.let { r ->
                return@let max(1f, (360 / ((2 * Math.PI.toFloat() * r) / it)))
            }
        }
    }

    override fun shouldTakePhotos(): Boolean {
        // Unset reads as false.
        return getTakePhotos().value?.value ?: false
    }

    override fun getGimbalAngle(): Int {
        // Falls back to 45 when no gimbal angle is set.
        return gimbalAngleRelay.value?.value ?: 45
    }

    override fun getLocation(): Location? {
        return locationRelay.value?.value
    }

    override fun getHeading(): FlightActionHeading? {
        return headingRelay.value?.value
    }

    override fun getCurrentRadius(): Float? {
        return radiusRelay.value?.value
    }

    override fun getRotation(): FlightActionRotation? {
        return rotationRelay.value?.value
    }
}
