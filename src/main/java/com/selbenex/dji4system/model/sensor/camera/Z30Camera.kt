/*
 * Adapts one SDK camera handle to the app's camera interfaces: optical zoom, IR filter ("night
 * scene"), vision stabilization and tap zoom, with digital zoom forwarded to a delegate. Every
 * operation wraps a callback-style SDK call in a cold RxJava Single or Completable, so nothing
 * reaches the camera until someone subscribes. Each wrapper subscribes on the IO scheduler and
 * fails with a TimeoutException after 10 seconds. SDK failures become a DpsException tagged with
 * the operation name. connect turns tap zoom on, and getCommonSettings exposes the IR filter and
 * stabilization toggles as select settings backed by these same methods.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.camera.delegate.DigitalZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.ContinuousZoomCamera
import com.selbenex.dji4system.model.sensor.camera.type.DigitalZoomCamera
import com.selbenex.dji4system.model.sensor.camera.type.IrCutCamera
import com.selbenex.dji4system.model.sensor.camera.type.VisionStabilizedCamera
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toResource
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.toGraphicsPoint
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.type.Setting
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Every call goes through the one camera handle, which is also handed to BaseManualCamera and to
 * DigitalZoomCameraDelegate; the DigitalZoomCamera members are implemented only by forwarding to
 * that delegate.
 */
internal class Z30Camera(camera: Camera):
    BaseManualCamera(camera),
    ContinuousZoomCamera,
    DigitalZoomCamera by DigitalZoomCameraDelegate(camera),
    IrCutCamera,
    VisionStabilizedCamera {
    /**
     * The base connect runs first, then tap zoom is requested with fire-and-forget execute.
     * connect returns without waiting, and a failure is only logged, so setZoomPoint may later
     * fail if tap zoom never got enabled.
     */
    override fun connect() {
        super.connect()
        enableTapZoom().execute(onError = {
            log.e("Unable to enable tap zoom", it)
        })
    }

    /**
     * Appends two boolean select settings to the base list, with options in the order true, false
     * and labels from toResource. Each gets its current-value Single and a setter lambda that
     * returns the matching Completable, so reading or changing the setting goes through the
     * wrappers below.
     */
    override fun getCommonSettings(): List<Setting> =
        super.getCommonSettings() +
        arrayOf(
            BaseSelectSetting(
                this,
                "night_scene",
                com.selbenex.pilotkit.R.string.night_scene,
                { toResource() },
                arrayOf(true, false).toList(),
                irCutEnabled,
                { setIrCutEnabled(it) }
            ),
            BaseSelectSetting(
                this,
                "vision_stabilized",
                com.selbenex.dji4system.R.string.vision_stabilization,
                { toResource() },
                arrayOf(true, false).toList(),
                visionStabilizedEnabled,
                { setVisionStabilizedEnabled(it) }
            )
        ).asList()

    /**
     * Reads the optical zoom factor through the same create, subscribeOn, timeout chain used by
     * every method here. Example: if the SDK never calls back, the subscriber gets
     * TimeoutException("getOpticalZoomFactor") after 10 seconds, raised on the default scheduler
     * rather than the IO one.
     */
    override val opticalZoomFactor: Single<Float> get() =
        Single.create<Float> { emitter ->
            camera.getOpticalZoomFactor(object: CommonCallbacks.CompletionCallbackWith<Float> {
                override fun onSuccess(result: Float?) {
                    // The SDK types the value as nullable; a null is turned into an error so the
                    // Single never emits a missing factor.
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException())
                    }
                }

                // Keeps the SDK error inside DpsException, with the operation name, so callers can
                // tell which call failed.
                override fun onFailure(error: DJIError) {
                    emitter.onError(
                        DpsException("getOpticalZoomFactor", error)
                    )
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getOpticalZoomFactor")
            ))

    /**
     * The length goes to the SDK unchanged, with no range check here. In this callback style a
     * null DJIError means success.
     */
    override fun setFocalLength(length: Int): Completable =
        Completable.create { emitter ->
            camera.setOpticalZoomFocalLength(length, object: CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(
                            DpsException("setOpticalZoomFocalLength", error)
                        )
                    }
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setOpticalZoomFocalLength")
            ))

    /**
     * Fetches the optical zoom spec object as the SDK returns it, with the same
     * null-to-NullPointerException rule and 10-second timeout.
     */
    override val opticalZoomSpec: Single<SettingsDefinitions.OpticalZoomSpec> get() =
        Single.create<SettingsDefinitions.OpticalZoomSpec> { emitter ->
            camera.getOpticalZoomSpec(object: CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.OpticalZoomSpec> {
                override fun onSuccess(result: SettingsDefinitions.OpticalZoomSpec?) {
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException())
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(
                        DpsException("getOpticalZoomSpec", error)
                    )
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getOpticalZoomSpec")
            ))

    /**
     * Direction and speed are passed straight through. The Completable completes when the SDK
     * reports the start command's result, not when zooming ends; stopContinuousZoom is the
     * matching call.
     */
    override fun startContinuousZoom(
        direction: SettingsDefinitions.ZoomDirection,
        speed: SettingsDefinitions.ZoomSpeed
    ): Completable =
        Completable.create { emitter ->
            camera.startContinuousOpticalZoom(
                direction,
                speed,
                object: CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(
                                DpsException("startContinuousOpticalZoom", error)
                            )
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("startContinuousOpticalZoom")
            ))

    /**
     * Stops a continuous optical zoom. Like the start call, it completes on the SDK result, and a
     * stop that gets no reply within 10 seconds errors with a timeout.
     */
    override fun stopContinuousZoom(): Completable =
        Completable.create { emitter ->
            camera.stopContinuousOpticalZoom(object: CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(
                            DpsException("stopContinuousOpticalZoom", error)
                        )
                    }
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("stopContinuousOpticalZoom")
            ))

    /**
     * Reads the IR filter state that backs the "night_scene" setting. The error tag is
     * "getIrCutEnabled", not the SDK method name, so that string is what shows up in DpsException.
     */
    override val irCutEnabled: Single<Boolean> get() =
        Single.create<Boolean> { emitter ->
            camera.getIRFilterEnabled(object: CommonCallbacks.CompletionCallbackWith<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException())
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(
                        DpsException("getIrCutEnabled", error)
                    )
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getIrCutEnabled")
            ))

    /**
     * Writes the IR filter flag; the setter of the "night_scene" setting calls this.
     */
    override fun setIrCutEnabled(enabled: Boolean): Completable =
        Completable.create { emitter ->
            camera.setIRFilterEnabled(enabled, object: CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(
                            DpsException("setIrCutEnabled", error)
                        )
                    }
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setIrCutEnabled")
            ))

    /**
     * Public but not an override, so only code that holds a Z30Camera can call it. The point is
     * converted with toGraphicsPoint before it goes to the SDK, and errors are tagged just "tap".
     * This depends on tap zoom having been enabled by connect.
     */
    fun setZoomPoint(point: Point2d): Completable =
        Completable.create { emitter ->
            camera.tapZoomAtTarget(point.toGraphicsPoint(), object: CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(
                            DpsException("tap", error)
                        )
                    }
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("tap")
            ))

    /**
     * Reads vision stabilization for the "vision_stabilized" setting; a null value becomes a
     * NullPointerException, as in the other getters.
     */
    override val visionStabilizedEnabled: Single<Boolean> get() =
        Single.create<Boolean> { emitter ->
            camera.getVisionStabilizationEnabled(object: CommonCallbacks.CompletionCallbackWith<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException())
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(
                        DpsException("getVisionStabilizationEnabled", error)
                    )
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getVisionStabilizationEnabled")
            ))

    /**
     * Writes vision stabilization; it fails with a DpsException on an SDK error, or a
     * TimeoutException when no callback arrives within 10 seconds.
     */
    override fun setVisionStabilizedEnabled(enabled: Boolean): Completable =
        Completable.create { emitter ->
            camera.setVisionStabilizationEnabled(enabled, object: CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(
                            DpsException("setVisionStabilizationEnabled", error)
                        )
                    }
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setVisionStabilizationEnabled")
            ))

    /**
     * Only connect calls this, and it always passes true; the class never disables tap zoom. As
     * with every wrapper, nothing reaches the camera until the returned Completable is subscribed,
     * which execute in connect does.
     */
    private fun enableTapZoom(): Completable =
        Completable.create { emitter ->
            camera.setTapZoomEnabled(true, object: CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(
                            DpsException("setTapZoomEnabled", error)
                        )
                    }
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setTapZoomEnabled")
            ))
}
