/*
 * Climbs toward a target height by polling the latest altitude and sending upward move commands
 * that slow as the target nears. The polling runs inside the shared takeOffDisposable, and cancel,
 * which climbTo calls once the target is reached, sends a zero move and then clears that
 * disposable and the running flag.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.math.Altitude
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

class AltitudeClimbController(
    private val altitude: Observable<Altitude>,
    private val appControl: AppControl,
    private val takeOffDisposable: CompositeDisposable,
    private val setIsRunningFlightPlan: ((Boolean) -> Unit)? = null
) {
    fun climbTo(targetAltitude: Float?) {
        DsLog.d("Fx climbTo(targetAltitude: $targetAltitude)")
        // Null or non-positive targets return before the flag or the disposable is touched.
        if (targetAltitude == null || targetAltitude <= 0) return

        setIsRunningFlightPlan?.invoke(true)
        // Clearing first disposes any earlier climb held in this disposable, so that climb stops
        // sending commands.
        takeOffDisposable.clear()
        takeOffDisposable += Observable
            .interval(6_000L, INTERVAL_MS, TimeUnit.MILLISECONDS) // 6 seconds before the first check
            .withLatestFrom(altitude) { _, altitude ->
                altitude.hat?.float ?: altitude.agl.float
            }
            .switchMapCompletable { alt ->
                if (alt < targetAltitude) {
                    val threshold = targetAltitude - 8.0
                    // Example with a target of 50: 49.7 gives 0.25, 49.2 gives 0.5, 48 gives 1.0,
                    // 45 gives 3.0 and 30 gives the full 6.0.
                    val speed = when {
                        alt > targetAltitude - PHASE1_BAND -> MAX_ASCENT_SPEED / 24
                        alt > targetAltitude - PHASE2_BAND -> MAX_ASCENT_SPEED / 12
                        alt > targetAltitude - PHASE3_BAND -> MAX_ASCENT_SPEED / 6
                        alt > threshold -> MAX_ASCENT_SPEED / 2
                        else -> MAX_ASCENT_SPEED
                    }
                    DsLog.d("altitude? $alt, threshold? $threshold, speed: $speed")
                    appControl.submitMoveCommand(MoveCommand(speed, 0.0, 0.0, 0.0))
                } else {
                    cancel()
                }
            }
            .subscribe(
                {},
                { e -> DsLog.e("Error while climbing to target altitude $targetAltitude", e) }
            )
    }

    fun cancel(): Completable {
        // doFinally runs once this Completable is subscribed and then completes, fails or is
        // disposed. Clearing takeOffDisposable here also disposes the polling loop that subscribed
        // to it.
        return appControl.submitMoveCommand(MoveCommand.zero()).doFinally {
            takeOffDisposable.clear()
            setIsRunningFlightPlan?.invoke(false)
        }
    }

    private companion object {
        const val INTERVAL_MS: Long = 100
        const val MAX_ASCENT_SPEED: Double = 6.0
        const val PHASE1_BAND: Double = 0.5
        const val PHASE2_BAND: Double = 1.0
        const val PHASE3_BAND: Double = 3.0
    }
}
