/*
 * Wraps the flight controller's visual-setting and avoidance-radar listeners as RxJava streams,
 * and its setting calls as Completables. Each listener stream adds a per-subscriber callback to
 * the shared tagToCallbacks set for its string tag, then installs one controller listener that
 * forwards every result or error to all callbacks under that tag. Disposing a subscription removes
 * only that subscriber's callback. Four of the exposed streams are mapped from the one settingInfo
 * stream, while the radar sectors are built from batches of six radar updates. Every setter makes
 * a single controller call and fails with a TimeoutException if no reply arrives within
 * Ixteto15Timeout.TIMEOUT_S seconds.
 */
package com.selbenex.ixteto15system.model.flightcontroller.delegate

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.AuxiliaryLedState
import com.ixteto.common.flycontroller.visual.AvoidanceRadarInfo
import com.ixteto.common.flycontroller.visual.VisualSettingInfo
import com.ixteto.common.flycontroller.visual.VisualSettingSwitchblade
import com.ixteto.sdk.flycontroller.Evo2FlyController
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.tagToCallbacks
import com.selbenex.ixteto15system.common.extension.toObstacleAvoidanceState
import com.selbenex.ixteto15system.model.flightcontroller.type.ObstacleRadarFlightController
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ObstacleRadarFlightControllerDelegate(
    private val controller: Evo2FlyController
) : ObstacleRadarFlightController {
    override val isDownwardAvoidanceEnabled: Observable<Boolean>
    override val bottomLedState: Observable<AuxiliaryLedState>
    override val radarSectors: Observable<Map<ObstacleRadarSector, ObstacleRadarSectorState>>
    override val isObstacleAvoidanceEnabled: Observable<Boolean>
    override val obstacleAvoidanceState: Observable<ObstacleAvoidanceState>

    /**
     * Cold and not shared, so each subscription to any stream mapped from it runs the create block
     * again, registering another callback and calling setVisualSettingInfoListener again.
     */
    private val settingInfo: Observable<VisualSettingInfo>

    init {
        settingInfo = Observable.create<VisualSettingInfo> { emitter ->
            val callback = object : CallbackWithOneParam<VisualSettingInfo> {
                override fun onSuccess(result: VisualSettingInfo) {
                    emitter.onNext(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setVisualSettingInfoListener", error))
                }
            }
            // The lock makes the check-and-insert in getOrPut a single step, so subscribers racing
            // on the same tag end up adding to one set rather than to two.
            synchronized(tagToCallbacks) {
                tagToCallbacks.getOrPut("setVisualSettingInfoListener") { ConcurrentHashMap.newKeySet() }
                    .add(callback)
            }
            // Removal takes no lock and relies on the concurrent key set; the set stays in the map
            // even when empty, so later forwarding simply finds no callbacks.
            emitter.setCancellable {
                tagToCallbacks["setVisualSettingInfoListener"]?.remove(
                    callback
                )
            }
            // Installed on every subscription, but it forwards to whatever is in the tag's set, so
            // the latest installed listener serves every current subscriber.
            val listener = object : CallbackWithOneParam<VisualSettingInfo> {
                override fun onSuccess(result: VisualSettingInfo) {
                    tagToCallbacks["setVisualSettingInfoListener"]?.forEach {
                        (it as? CallbackWithOneParam<VisualSettingInfo>)?.onSuccess(result)
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    // A single controller failure reaches every subscriber, and each one's emitter
                    // errors, ending all settingInfo-based streams that are subscribed at that
                    // time.
                    tagToCallbacks["setVisualSettingInfoListener"]?.forEach { it.onFailure(error) }
                }
            }
            controller.setVisualSettingInfoListener(listener)
        }
            .subscribeOn(Threads.ioScheduler)
        isDownwardAvoidanceEnabled =
            settingInfo.map { it.isLandingProtectEnable }
        bottomLedState = settingInfo.map { it.auxiliaryLedState }
        // Uses the same tag-and-listener pattern as settingInfo, keyed by
        // "setAvoidanceRadarInfoListener".
        radarSectors = Observable.create<AvoidanceRadarInfo> { emitter ->
            val callback = object : CallbackWithOneParam<AvoidanceRadarInfo> {
                override fun onSuccess(result: AvoidanceRadarInfo) {
                    emitter.onNext(result)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setAvoidanceRadarInfoListener", error))
                }
            }
            synchronized(tagToCallbacks) {
                tagToCallbacks.getOrPut("setAvoidanceRadarInfoListener") { ConcurrentHashMap.newKeySet() }
                    .add(callback)
            }
            emitter.setCancellable {
                tagToCallbacks["setAvoidanceRadarInfoListener"]?.remove(
                    callback
                )
            }
            val listener = object : CallbackWithOneParam<AvoidanceRadarInfo> {
                override fun onSuccess(result: AvoidanceRadarInfo) {
                    tagToCallbacks["setAvoidanceRadarInfoListener"]?.forEach {
                        (it as? CallbackWithOneParam<AvoidanceRadarInfo>)?.onSuccess(result)
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    tagToCallbacks["setAvoidanceRadarInfoListener"]?.forEach { it.onFailure(error) }
                }
            }
            controller.setAvoidanceRadarInfoListener(listener)
        }
            .subscribeOn(Threads.ioScheduler)
            // Collect six updates and use the latest non-zero reading of each side
            .buffer(6)
            .map { infos ->
                fun toState(values: FloatArray?, range: IntRange) = values?.slice(range)?.average()
                    ?.let { ObstacleRadarSectorState(it / 100) }

                // In a batch of six updates, each side takes the array from the most recent update
                // that has any non-zero value. A side that is all zeros in all six updates becomes
                // null, and its two sectors are omitted from the map.
                fun FloatArray.isNonZero() = this.any { it != 0f }
                val back = infos.lastOrNull { it.rear.isNonZero() }?.rear
                val front = infos.lastOrNull { it.front.isNonZero() }?.front
                val left = infos.lastOrNull { it.left.isNonZero() }?.left
                val right = infos.lastOrNull { it.right.isNonZero() }?.right
                // Each side's array is split into its first three and last three readings, and
                // each half feeds one sector, giving at most eight entries.
                buildMap {
                    toState(front, 3..5)?.let { put(ObstacleRadarSector.FrontMiddleRight, it) }
                    toState(right, 0..2)?.let { put(ObstacleRadarSector.FrontRight, it) }
                    toState(right, 3..5)?.let { put(ObstacleRadarSector.BackRight, it) }
                    toState(back, 0..2)?.let { put(ObstacleRadarSector.BackMiddleRight, it) }
                    toState(back, 3..5)?.let { put(ObstacleRadarSector.BackMiddleLeft, it) }
                    toState(left, 0..2)?.let { put(ObstacleRadarSector.BackLeft, it) }
                    toState(left, 3..5)?.let { put(ObstacleRadarSector.FrontLeft, it) }
                    toState(front, 0..2)?.let { put(ObstacleRadarSector.FrontMiddleLeft, it) }
                }
            }
        isObstacleAvoidanceEnabled = settingInfo.map { it.isAvoidanceSystemEnable }
        obstacleAvoidanceState = settingInfo.map { it.toObstacleAvoidanceState() }
    }

    /**
     * Toggles the LANDING_PROTECT switch, which isDownwardAvoidanceEnabled reads back as
     * isLandingProtectEnable. If the callback does not fire within TIMEOUT_S seconds, the timeout
     * on defaultScheduler replaces the result with a TimeoutException, and a later callback on the
     * disposed emitter is not delivered.
     */
    override fun setDownwardAvoidanceEnabled(enabled: Boolean): Completable =
        Completable.create { emitter ->
            val callback = object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setVisualSettingEnable", error))
                }

            }
            controller.setVisualSettingEnable(
                VisualSettingSwitchblade.LANDING_PROTECT,
                enabled,
                callback
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setVisualSettingEnable"))
            )

    /**
     * Sends state.value as the VISUAL_BOTTOM_LED parameter, and bottomLedState reports the value
     * back as auxiliaryLedState. Errors are tagged "setVisualSettingParams", not
     * "setVisualSettingEnable", which tells them apart from the two enable setters.
     */
    override fun setBottomLedState(state: AuxiliaryLedState): Completable =
        Completable.create { emitter ->
            val callback = object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setVisualSettingParams", error))
                }

            }
            controller.setVisualSettingParams(
                VisualSettingSwitchblade.VISUAL_BOTTOM_LED,
                state.value,
                callback
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setVisualSettingParams"))
            )

    /**
     * Toggles the AVOIDANCE_SYSTEM switch, which isObstacleAvoidanceEnabled reads back as
     * isAvoidanceSystemEnable. It uses the same error tag and timeout as
     * setDownwardAvoidanceEnabled, so a failure message alone does not show which switch was being
     * set.
     */
    override fun setObstacleAvoidanceEnabled(enabled: Boolean): Completable =
        Completable.create { emitter ->
            val callback = object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setVisualSettingEnable", error))
                }

            }
            controller.setVisualSettingEnable(
                VisualSettingSwitchblade.AVOIDANCE_SYSTEM,
                enabled,
                callback
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setVisualSettingEnable"))
            )
}
