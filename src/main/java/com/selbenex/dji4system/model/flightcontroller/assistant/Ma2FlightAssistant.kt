/*
 * Tracks horizontal obstacle-avoidance state by wrapping the SDK's callback API in RxJava streams.
 * connect registers a Ma2PerceptionCallback as the visual-perception listener, whose relay is
 * exposed directly as radarSectors, and starts an avoidance query. disconnect unregisters that
 * listener and disposes the held subscription. The get and set calls run on the IO scheduler with
 * a ten-second timeout, and only on success do they push a value into obstacleAvoidanceState.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.flightcontroller.assistant.type.DpsFlightAssistant
import com.selbenex.dji4system.model.flightcontroller.assistant.type.ObstacleAssistant
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.flightcontroller.FlightMode
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.flightcontroller.FlightAssistant
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class Ma2FlightAssistant(private val flightAssistant: FlightAssistant)
    : DpsFlightAssistant, ObstacleAssistant {

    private val perceptionCallback = Ma2PerceptionCallback()
    private val rxDisposable = CompositeDisposable()

    /**
     * The relay starts empty and replays the latest state to new subscribers once a query, a write
     * or setFlightMode has emitted.
     */
    override val obstacleAvoidanceState = BehaviorRelay.create<ObstacleAvoidanceState>()

    override val radarSectors = perceptionCallback.sectors

    override fun connect() {
        flightAssistant.setVisualPerceptionInformationCallback(perceptionCallback)
        rxDisposable += obstacleAvoidanceEnabled.execute()
    }

    override fun disconnect() {
        flightAssistant.setVisualPerceptionInformationCallback(null)
        rxDisposable.clear()
    }

    /**
     * Sport mode sets None and tripod mode sets Full without asking the aircraft. Every other mode
     * re-reads the horizontal setting, which then yields Partial or None.
     */
    override fun setFlightMode(mode: FlightMode) {
        when(mode) {
            FlightMode.GPS_SPORT -> obstacleAvoidanceState.accept(ObstacleAvoidanceState.None)
            FlightMode.TRIPOD -> obstacleAvoidanceState.accept(ObstacleAvoidanceState.Full)
            else -> obstacleAvoidanceEnabled.execute()
        }
    }

    /**
     * If no callback arrives within ten seconds, the fallback Single fails with a TimeoutException
     * named after the SDK call. On success, enabled maps to Partial and disabled maps to None.
     */
    override val obstacleAvoidanceEnabled: Single<Boolean> get() {
        return Single.create<Boolean> { emitter ->
            flightAssistant.getHorizontalVisionObstacleAvoidanceEnabled( object: CommonCallbacks.CompletionCallbackWith<Boolean> {
                override fun onSuccess(enabled: Boolean?) {
                    // A success callback carrying no value is treated as an error rather than read
                    // as false.
                    if(enabled == null)
                        emitter.onError(NullPointerException())
                    else
                        emitter.onSuccess(enabled)
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getHorizontalVisionObstacleAvoidanceEnabled", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getHorizontalVisionObstacleAvoidanceEnabled")))
            .doOnSuccess { enabled -> obstacleAvoidanceState.accept(if(enabled) ObstacleAvoidanceState.Partial else ObstacleAvoidanceState.None) }
    }

    /**
     * The relay changes only after the write completes, so a failed or timed-out write leaves the
     * last reported state in place.
     */
    override fun setObstacleAvoidanceEnabled(enabled: Boolean): Completable {
        return Completable.create { emitter ->
            flightAssistant.setHorizontalVisionObstacleAvoidanceEnabled(enabled, object: CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    // A null error means success; any other error becomes a DpsException naming
                    // the setter.
                    if(error == null)
                        emitter.onComplete()
                    else
                        emitter.onError(DpsException("setHorizontalVisionObstacleAvoidanceEnabled", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setHorizontalVisionObstacleAvoidanceEnabled")))
            .doOnComplete { obstacleAvoidanceState.accept(if(enabled) ObstacleAvoidanceState.Partial else ObstacleAvoidanceState.None)}
    }

}
