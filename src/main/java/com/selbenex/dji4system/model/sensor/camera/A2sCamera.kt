/*
 * Adapts a DJI SDK camera to the app's hybrid-zoom camera interface by wrapping SDK callback calls
 * (flat mode, playback, video resolution) in Rx Completable and Single sources. Each source runs
 * on the IO scheduler and fails with a TimeoutException after 10 seconds. Reading or writing the
 * video resolution updates a relay with the largest zoom factor that resolution allows. That
 * relay, combined with the camera mode, decides whether hybrid zoom is enabled. Focal-length and
 * zoom-spec queries are forwarded to a delegate.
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
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class A2sCamera(
    camera: Camera,
) : BaseTapCamera(camera), HybridZoomCamera {

    companion object {
        const val NAME = "DJI Air 2S Camera"
        private val comparator = ResolutionAndFrameRateComparator()
        /**
         * Reference resolutions that mark the zoom tiers, all at 29.97 fps; maxZoomFactor compares
         * against them from the largest down.
         */
        private val resolution4x = ResolutionAndFrameRate(
            SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160,
            SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS)
        private val resolution6x = ResolutionAndFrameRate(
            SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512,
            SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS)
        private val resolution8x = ResolutionAndFrameRate(
            SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080,
            SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS)
    }

    /**
     * Hybrid zoom focal length, spec, minimum factor and focal-length writes are all forwarded to
     * this delegate.
     */
    private val delegate = HybridZoomCameraDelegate(left(camera))

    override val name: String = NAME
    override val shortName: String get() = "AIR"

    /**
     * The gimbal lock setting is removed from the inherited list, which is filtered again on every
     * read.
     */
    override fun getCommonSettings(): List<Setting> = super.getCommonSettings().filter {
            it !is GimbalLockSetting
        }

    /**
     * Only RecordVideo maps to a video flat mode; every other CameraMode is sent as single-photo
     * mode.
     */
    override fun setCameraMode(mode: CameraMode): Completable {
        return when (mode) {
            CameraMode.RecordVideo -> setFlatMode(SettingsDefinitions.FlatCameraMode.VIDEO_NORMAL)
            else -> setFlatMode(SettingsDefinitions.FlatCameraMode.PHOTO_SINGLE)
        }
    }

    /**
     * destroyMedia must finish first: andThen subscribes to exitPlayback only after it completes,
     * so a failed destroyMedia means exitPlayback is never sent.
     */
    override fun closeMedia(): Completable {
        val endCamera = destroyMedia()
        // Completable.create is lazy, so the SDK exitPlayback call happens at subscription, not
        // when closeMedia is called.
        val exitPlayback = Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("exitPlayback", error))
                    }
                }
            }
            camera.exitPlayback(callback)
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("exitPlayback")))
        return endCamera.andThen(exitPlayback)
    }

    /**
     * onErrorComplete turns SDK errors and the timeout into normal completion, so callers cannot
     * tell whether playback mode was actually entered.
     */
    override fun enterPlayback(): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("enterPlayback", error))
                    }
                }
            }
            camera.enterPlayback(callback)
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS,
            Threads.defaultScheduler,
            Completable.error(TimeoutException("enterPlayback")))
            .onErrorComplete()
    }

    /**
     * Starts at 1, which keeps hybridZoomEnabled false until a resolution has been read or set
     * successfully.
     */
    private val maxZoomFactor: BehaviorRelay<Float> = BehaviorRelay.createDefault(1F)

    override val videoResolution: Single<ResolutionAndFrameRate> get() {
        return Single.create<ResolutionAndFrameRate> { emitter ->
            val callback = object : CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> {
                override fun onSuccess(resolutionAndFrameRate: ResolutionAndFrameRate?) {
                    when (resolutionAndFrameRate) {
                        // A success callback without a value is reported as an error, so the
                        // Single never emits null.
                        null -> emitter.onError(NullPointerException())
                        else -> emitter.onSuccess(resolutionAndFrameRate)
                    }
                }

                override fun onFailure(error: DJIError?) {
                    emitter.onError(DpsException("getVideoResolutionAndFrameRate", error))
                }
            }
            camera.getVideoResolutionAndFrameRate(callback)
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getVideoResolutionAndFrameRate")))
            .doOnSuccess {
                // This runs after the timeout operator, so a timed-out or failed read leaves the
                // previous factor in the relay.
                maxZoomFactor.accept( it.maxZoomFactor )
            }
    }

    override fun setVideoResolution(resolution: ResolutionAndFrameRate): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("setVideoResolutionAndFrameRate",
                            error))
                    }
                }
            }
            camera.setVideoResolutionAndFrameRate(resolution, callback)
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setVideoResolutionAndFrameRate")))
            .doOnComplete {
                // The relay is updated from the requested resolution only after the SDK confirms
                // the change, not from a fresh read.
                maxZoomFactor.accept( resolution.maxZoomFactor )
            }
    }

    override val maxHybridZoomFactor: Observable<Float>
        get() = maxZoomFactor

    /**
     * True only while recording video with a factor above 1. For example, a 3840x2160 mode yields
     * a factor of 1, so hybrid zoom is disabled even in RecordVideo.
     */
    override val hybridZoomEnabled: Observable<Boolean>
        get() = Observable.combineLatest(cameraMode, maxHybridZoomFactor, { mode, factor ->
            mode == CameraMode.RecordVideo && factor.toDouble() > 1.0
        })

    // No hybrid zoom above 60 fps or 4K; lower resolutions allow a larger zoom factor.
    private val ResolutionAndFrameRate.maxZoomFactor get() = when {
        // The branches are checked top down and the first match wins. Any mode above 60 fps gets 1
        // whatever its size. A mode ranked above the 2688x1512 reference but not above the 4K one
        // gets 4. A mode the comparator ranks no higher than the 1920x1080 reference falls through
        // to 8.
        frameRate.toFloat() > 60F -> 1F
        comparator.compare(this, resolution4x) > 0 -> 1F
        comparator.compare(this, resolution6x) > 0 -> 4F
        comparator.compare(this, resolution8x) > 0 -> 6F
        else -> 8F
    }

    /**
     * This is the shared path for setCameraMode. It uses the same IO scheduling and 10-second
     * timeout as the other SDK wrappers but, unlike enterPlayback, lets errors reach the caller.
     */
    private fun setFlatMode(mode: SettingsDefinitions.FlatCameraMode): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    when (error) {
                        null -> emitter.onComplete()
                        else -> emitter.onError(DpsException("setFlatMode", error))
                    }
                }
            }
            camera.setFlatMode(mode, callback)
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setFlatMode")))
    }

    /**
     * This is served entirely by the delegate; the zoom-factor relay in this class does not affect
     * it.
     */
    override val hybridZoomFocalLength: Single<Int>
        get() = delegate.hybridZoomFocalLength


    override val hybridZoomSpec: Single<SettingsDefinitions.HybridZoomSpec>
        get() = delegate.hybridZoomSpec

    /**
     * The minimum factor comes from the delegate, while the maximum comes from this class's
     * resolution-based relay, so the two can be updated independently.
     */
    override val minHybridZoomFactor: Observable<Float>
        get() = delegate.minHybridZoomFactor

    /**
     * Forwarded unchanged; any range checking of focalLength is left to the delegate or the SDK.
     */
    override fun setFocalLength(focalLength: Int): Completable =
        delegate.setFocalLength(focalLength)
}
