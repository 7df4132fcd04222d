/*
 * Wraps a DJI Camera on top of BaseManualCamera and turns its callback-based SDK calls into Rx
 * Completable and Single values. Each call subscribes on the io scheduler and fails with a
 * TimeoutException after ten seconds. Most hybrid zoom queries and focal length writes are passed
 * straight to HybridZoomCameraDelegate. The maximum zoom factor is the exception: this class keeps
 * it in a relay and recomputes it whenever a video resolution is read or successfully set. Zoom is
 * reported as enabled only while recording video and only when that maximum is above 1.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.ResolutionAndFrameRateComparator
import com.selbenex.dji4system.common.extension.toFloat
import com.selbenex.dji4system.model.sensor.camera.delegate.HybridZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.HybridZoomCamera
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.camera.ResolutionAndFrameRate
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class Ma2Camera(
    camera: Camera
) : BaseManualCamera(camera),
    HybridZoomCamera {

    private companion object {
        /**
         * These two reference modes are the upper bounds that getMaxZoomFactor compares against,
         * using this comparator, to pick the 1x, 2x or 4x tier.
         */
        val comparator = ResolutionAndFrameRateComparator()
        val resolution2x = ResolutionAndFrameRate(
            SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160,
            SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS,
            SettingsDefinitions.VideoFov.NARROW
        )
        val resolution4x = ResolutionAndFrameRate(
            SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080,
            SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS
        )
    }

    override fun getCommonSettings(): List<Setting> {
        // Only gimbal lock entries are dropped; every other inherited setting is kept in its
        // original order.
        return super.getCommonSettings().filter { it !is GimbalLockSetting }
    }

    /**
     * The delegate gets the camera wrapped by left, and it serves every zoom call except the
     * maximum factor.
     */
    private val hybridZoomDelegate = HybridZoomCameraDelegate(left(camera))

    override fun setCameraMode(mode: CameraMode): Completable {
        return when (mode) {
            // Every mode other than RecordVideo, photo modes included, becomes PHOTO_SINGLE.
            CameraMode.RecordVideo -> setFlatMode(SettingsDefinitions.FlatCameraMode.VIDEO_NORMAL)
            else -> setFlatMode(SettingsDefinitions.FlatCameraMode.PHOTO_SINGLE)
        }
    }

    override fun closeMedia(): Completable {
        // andThen runs exitPlayback only after destroyMedia completes, so if destroyMedia fails,
        // exitPlayback is never attempted.
        return destroyMedia()
            .andThen(
                Completable.create { emitter ->
                    camera.exitPlayback(object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(error: DJIError?) {
                            when (error) {
                                // A null DJIError means success; any non-null error is wrapped in
                                // a DpsException tagged with the call name.
                                null -> emitter.onComplete()
                                else -> emitter.onError(DpsException("exitPlayback", error))
                            }
                        }
                    })
                }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("exitPlayback")))
            )
    }

    /**
     * Because of onErrorComplete, SDK errors and the ten-second timeout are both swallowed, so
     * callers always see completion even if the camera never entered playback.
     */
    override fun enterPlayback(): Completable {
        return Completable.create { emitter ->
            camera.enterPlayback(object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("enterPlayback", error))
                    }
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("enterPlayback")))
            .onErrorComplete()
    }

    /**
     * Starts at 1, so getHybridZoomEnabled stays false until a resolution has been read or set; as
     * a BehaviorRelay it replays its latest value to each new subscriber.
     */
    private val maxZoomFactor = BehaviorRelay.createDefault(1f)
    override val videoResolution: Single<ResolutionAndFrameRate> get() {
        return Single.create<ResolutionAndFrameRate> { emitter ->
            camera.getVideoResolutionAndFrameRate(object : CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> {
                override fun onSuccess(result: ResolutionAndFrameRate?) {
                    when (result) {
                        // A callback that succeeds but delivers a null result is still treated as
                        // a failure.
                        null -> emitter.onError(NullPointerException())
                        else -> emitter.onSuccess(result)
                    }
                }
                override fun onFailure(error: DJIError?) {
                    emitter.onError(DpsException("getVideoResolutionAndFrameRate", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getVideoResolutionAndFrameRate")))
            .doOnSuccess {
                // The relay is updated only on success, so a failed or timed-out read leaves the
                // previous maximum in place.
                maxZoomFactor.accept(getMaxZoomFactor(it))
            }
    }

    override fun setVideoResolution(resolution: ResolutionAndFrameRate): Completable {
        return Completable.create { emitter ->
            camera.setVideoResolutionAndFrameRate(resolution, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("setVideoResolutionAndFrameRate", error))
                    }
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setVideoResolutionAndFrameRate")))
            .doOnComplete {
                // The maximum is derived from the requested resolution rather than read back from
                // the camera, and only after the camera accepts it.
                maxZoomFactor.accept(getMaxZoomFactor(resolution))
            }
    }

    override val hybridZoomFocalLength: Single<Int> get() {
        return hybridZoomDelegate.hybridZoomFocalLength
    }

    override val hybridZoomSpec: Single<SettingsDefinitions.HybridZoomSpec> get() {
        return hybridZoomDelegate.hybridZoomSpec
    }

    override val minHybridZoomFactor: Observable<Float> get() {
        return hybridZoomDelegate.minHybridZoomFactor
    }

    override val maxHybridZoomFactor: Observable<Float> get() {
        // Returning the relay itself lets subscribers get the current maximum at once and then
        // each later change.
        return maxZoomFactor
    }

    override val hybridZoomEnabled: Observable<Boolean> get() {
        // combineLatest emits only after both sources have emitted; maxZoomFactor always holds a
        // value, so the first emission waits on getCameraMode.
        return Observable.combineLatest(cameraMode, maxZoomFactor, BiFunction { mode, factor -> mode == CameraMode.RecordVideo && factor > 1f })
    }

    override fun setFocalLength(length: Int): Completable {
        return hybridZoomDelegate.setFocalLength(length)
    }

    // Highest hybrid zoom factor the given video mode allows
    private fun getMaxZoomFactor(resolution: ResolutionAndFrameRate): Float {
        val frameRate = resolution.frameRate
        // Branches are tried in order and the first match wins. For example, a mode equal to
        // resolution4x compares as 0, not above it, so every branch fails and it falls through to
        // 4f.
        return when {
            // A frame rate above 60 rules out zoom whatever the resolution; a mode at 59.94 fps
            // moves on to the comparisons below.
            frameRate.toFloat() > 60f -> 1f
            comparator.compare(resolution, resolution2x) > 0 -> 1f
            // Above the 4x bound, zoom is allowed only with the NARROW field of view, so the next
            // branch sees only NARROW modes and gives them 2f.
            comparator.compare(resolution, resolution4x) > 0 && resolution.fov != SettingsDefinitions.VideoFov.NARROW -> 1f
            comparator.compare(resolution, resolution4x) > 0 -> 2f
            else -> 4f
        }
    }

    /**
     * Shared by setCameraMode; unlike enterPlayback, its errors and timeout reach the caller.
     */
    private fun setFlatMode(mode: SettingsDefinitions.FlatCameraMode): Completable {
        return Completable.create { emitter ->
            camera.setFlatMode(mode, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("setFlatMode", error))
                    }
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setFlatMode")))
    }
}
