/*
 * Adapts the SDK flight assistant into reactive relays for the obstacle-avoidance level and
 * per-sector obstacle distances. connect() routes the SDK detection callback into a relay and
 * combines it with the enabled flag and a one-time vision-assisted positioning query. Each
 * combined emission rebuilds the front or back sector map and, when both flags are true, raises
 * the avoidance level. setFlightMode and the collision-avoidance getter and setter feed the
 * enabled flag; the getter and setter wrap SDK callbacks as Rx sources run on the I/O scheduler
 * with a 10-second timeout.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant

import com.selbenex.dji4system.model.flightcontroller.assistant.type.DpsFlightAssistant
import com.selbenex.dji4system.model.flightcontroller.assistant.type.ObstacleAssistant
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.common.flightcontroller.FlightMode
import dji.common.flightcontroller.VisionDetectionState
import dji.common.flightcontroller.VisionSensorPosition
import dji.common.flightcontroller.VisionSystemWarning
import dji.sdk.flightcontroller.FlightAssistant

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

open class BaseFlightAssistant(

    internal val flightAssistant: FlightAssistant

) : DpsFlightAssistant, ObstacleAssistant {

    override val obstacleAvoidanceState: BehaviorRelay<ObstacleAvoidanceState> = BehaviorRelay.create()
    override val radarSectors: BehaviorRelay<Map<ObstacleRadarSector, ObstacleRadarSectorState>> = BehaviorRelay.create()
    /**
     * Front and back readings live in separate maps, so a NOSE update replaces only the front
     * entries and the last TAIL readings stay in the published union.
     */
    private val frontSectors = mutableMapOf<ObstacleRadarSector, ObstacleRadarSectorState>()
    private val backSectors = mutableMapOf<ObstacleRadarSector, ObstacleRadarSectorState>()

    /**
     * Fed by setFlightMode, getObstacleAvoidanceEnabled and the Completable setter; the combined
     * stream in connect() emits nothing until this relay has a value.
     */
    private val obstacleAvoidanceEnabledRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()
    private val visionDetectionState: BehaviorRelay<VisionDetectionState> = BehaviorRelay.create()

    private val rxDisposable = CompositeDisposable()

    override fun connect() {
        flightAssistant.setVisionDetectionStateUpdatedCallback { visionDetectionState.accept(it) }
        // combineLatest waits until all three sources have emitted once, then reruns the combiner
        // whenever any of them emits, reusing the latest detection state. The positioning query
        // emits once, so its first result holds for the life of the subscription.
        val disposable = Observable.combineLatest(
                obstacleAvoidanceEnabledRelay, getVisionAssistedPositioningEnabled().toObservable(),
                visionDetectionState,

                Function3<Boolean, Boolean, VisionDetectionState, Unit> { enabled, visionAssistedPositioningEnabled, state ->
                    when (state.position) {
                        VisionSensorPosition.NOSE -> setFrontSectors(state)
                        VisionSensorPosition.TAIL -> setBackSectors(state)
                        else -> { }
                    }
                    // This calls the private overload that takes the detection state, not the
                    // Completable setter; it only raises the level, and only while both flags are
                    // true.
                    if (enabled && visionAssistedPositioningEnabled) setObstacleAvoidanceEnabled(state)
                })
                .subscribe()

        rxDisposable += disposable
    }

    override fun disconnect() {
        // Clearing the SDK callback means the relay receives no further states once the combined
        // subscription is disposed.
        flightAssistant.setVisionDetectionStateUpdatedCallback(null)
        rxDisposable.clear()
    }

    override fun setFlightMode(mode: FlightMode) {
        // TRIPOD starts at Full and every other mode resets to None so that detections can promote
        // it again; GPS_SPORT alone turns the enabled flag off, which stops promotion in
        // connect().
        val state = when (mode) {
            FlightMode.TRIPOD -> ObstacleAvoidanceState.Full
            else -> ObstacleAvoidanceState.None
        }
        obstacleAvoidanceEnabledRelay.accept(mode != FlightMode.GPS_SPORT)
        obstacleAvoidanceState.accept(state)
    }

    override val obstacleAvoidanceEnabled: Single<Boolean> get() {
        // Each subscription queries the SDK again; a success is also pushed into the enabled flag,
        // which can start the combined stream. With no answer within 10 seconds the Single fails
        // with a TimeoutException named by the same tag.
        return Single.create(ObstacleAvoidanceEnabledSource("getCollisionAvoidanceEnabled", this))
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getCollisionAvoidanceEnabled")))
                .doOnSuccess { obstacleAvoidanceEnabledRelay.accept(it) }
    }

    override fun setObstacleAvoidanceEnabled(enabled: Boolean): Completable {
        return Completable.create(CollisionAvoidanceSource("setCollisionAvoidanceEnabled", this, enabled))
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setCollisionAvoidanceEnabled")))
                .doOnComplete {
                    // Once the SDK confirms, the flag is updated and the level is reset to None,
                    // so later detection states rebuild it through promote.
                    obstacleAvoidanceEnabledRelay.accept(enabled)
                    obstacleAvoidanceState.accept(ObstacleAvoidanceState.None)
                }
    }

    private fun getVisionAssistedPositioningEnabled(): Single<Boolean> {
        return Single.create(VisionAssistedPositioningSource("getVisionAssistedPositioningEnabled", this))
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getVisionAssistedPositioningEnabled")))
                .backoff(100)
    }

    private fun setFrontSectors(state: VisionDetectionState) {
        // An INVALID reading returns before clearing, so the previous front distances stay
        // published. A null sector array leaves the map empty and publishes the union without
        // front entries.
        if (state.systemWarning == VisionSystemWarning.INVALID) return
        frontSectors.clear()
        // Indexes 0 to 3 map from left to right; any higher index yields null and is skipped, so
        // an array of six readings still gives four front entries.
        state.detectionSectors?.forEachIndexed { index, detection ->
            when (index) {
                0 -> ObstacleRadarSector.FrontLeft
                1 -> ObstacleRadarSector.FrontMiddleLeft
                2 -> ObstacleRadarSector.FrontMiddleRight
                3 -> ObstacleRadarSector.FrontRight
                else -> null
            }?.let { sector ->
                frontSectors[sector] = ObstacleRadarSectorState(detection.obstacleDistanceInMeters)
            }
        }
        // A new combined map is published each time; front and back keys never overlap, so four
        // front and four back readings give eight entries.
        radarSectors.accept(frontSectors + backSectors)
    }

    private fun setBackSectors(state: VisionDetectionState) {
        // Mirrors setFrontSectors for the TAIL sensor and writes only the back map.
        if (state.systemWarning == VisionSystemWarning.INVALID) return
        backSectors.clear()
        state.detectionSectors?.forEachIndexed { index, detection ->
            when (index) {
                0 -> ObstacleRadarSector.BackLeft
                1 -> ObstacleRadarSector.BackMiddleLeft
                2 -> ObstacleRadarSector.BackMiddleRight
                3 -> ObstacleRadarSector.BackRight
                else -> null
            }?.let { sector ->
                backSectors[sector] = ObstacleRadarSectorState(detection.obstacleDistanceInMeters)
            }
        }
        radarSectors.accept(frontSectors + backSectors)
    }

    private fun setObstacleAvoidanceEnabled(state: VisionDetectionState) {
        if (state.systemWarning == VisionSystemWarning.INVALID) return
        // NOSE and TAIL ask for Partial, while LEFT and RIGHT ask for Full. Because promote only
        // replaces a lower value, which level survives depends on the ordering of
        // ObstacleAvoidanceState until setFlightMode or the setter resets it.
        when (state.position) {
            VisionSensorPosition.NOSE -> {
                promote(obstacleAvoidanceState, ObstacleAvoidanceState.Partial)
            }
            VisionSensorPosition.LEFT -> {
                promote(obstacleAvoidanceState, ObstacleAvoidanceState.Full)
            }
            VisionSensorPosition.RIGHT -> {
                promote(obstacleAvoidanceState, ObstacleAvoidanceState.Full)
            }
            VisionSensorPosition.TAIL -> {
                promote(obstacleAvoidanceState, ObstacleAvoidanceState.Partial)
            }
            else -> { }
        }
    }

    // Only raises the relay's state, never lowers it.
    private fun promote(relay: BehaviorRelay<ObstacleAvoidanceState>, state: ObstacleAvoidanceState) {
        // A relay with no value yet always accepts the state. Otherwise a request that compares
        // equal to or lower than the current value is dropped.
        val value = relay.value
        if (value != null && value >= state) return
        relay.accept(state)
    }
}
