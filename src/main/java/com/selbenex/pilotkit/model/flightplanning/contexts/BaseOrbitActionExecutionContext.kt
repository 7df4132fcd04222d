/*
 * Exposes each orbit setting of a FlightPlanOrbit as a relay seeded from the action, publishes the
 * relays as Observable streams, and reads their current values through getters. Callers can push
 * new values into the public relays. The take-photos relay is private, but the takePhotos property
 * returns the relay itself, so callers can still push values into it. angularVelocity is computed
 * from the action's own fields rather than from the relays.
 */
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
    /**
     * Public so that callers can push edits; the matching *Stream properties expose the same
     * relays for subscribers only.
     */
    val gimbalAngleRelay = BehaviorRelay.createDefault(Optional(action.gimbalAngle))
    val headingRelay = BehaviorRelay.createDefault(Optional(action.heading))
    val locationRelay = BehaviorRelay.createDefault(Optional(action.location))
    val radiusRelay = BehaviorRelay.createDefault(Optional(action.radius))
    val rotationRelay = BehaviorRelay.createDefault(Optional(action.rotation))
    private val takePhotosRelay = BehaviorRelay.createDefault(Optional(action.takePhotos))

    override val takePhotos: BehaviorRelay<Optional<Boolean>>
        get() {
            return takePhotosRelay
        }

    override val gimbalAngleStream: Observable<Optional<Int>>
        get() {
            return gimbalAngleRelay
        }

    override val headingStream: Observable<Optional<FlightActionHeading>>
        get() {
            return headingRelay
        }

    override val locationStream: Observable<Optional<Location>>
        get() {
            return locationRelay
        }

    override val radiusStream: Observable<Optional<Float>>
        get() {
            return radiusRelay
        }

    override val rotationStream: Observable<Optional<FlightActionRotation>>
        get() {
            return rotationRelay
        }

    // Degrees per second to fly the full circumference at the set speed, never below 1
    override val angularVelocity: Float?
        get() {
            // Yields null if either speed or radius is null. Because it reads action rather than
            // radiusRelay, edits pushed to the relays do not change it. Example: speed 10 and
            // radius 50 give a circumference of about 314.16, about 31.4 s per lap and about 11.46
            // deg/s; speed 1 and radius 1000 give about 0.057, which is raised to 1.
            return action.speed?.toFloat()?.let {
                action.radius?.let { r ->
                    return@let max(1f, (360 / ((2 * Math.PI.toFloat() * r) / it)))
                }
            }
        }

    override fun shouldTakePhotos(): Boolean {
        return takePhotos.value?.value ?: false
    }

    override val gimbalAngle: Int
        get() {
            // Falls back to 45 when the setting is unset.
            return gimbalAngleRelay.value?.value ?: 45
        }

    override val location: Location?
        get() {
            return locationRelay.value?.value
        }

    override val heading: FlightActionHeading?
        get() {
            return headingRelay.value?.value
        }

    override val radius: Float?
        get() {
            return radiusRelay.value?.value
        }

    override val rotation: FlightActionRotation?
        get() {
            return rotationRelay.value?.value
        }
}
