/*
 * Turns a choice of zoom, thermal or side-by-side view into two DJI camera calls, and publishes
 * the active display mode as a stream. Each mode setter chains two callback-based SDK calls as
 * Completables: it sets the video stream source first, then the thermal lens display mode.
 * initialMode reads the current stream source once, on first subscription, and re-applies the
 * matching mode. displayMode combines that startup result with the relay, which setDisplayMode
 * fills only after a successful change.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.thermalLens
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.camera.CameraVideoStreamSource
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

internal class DisplayModeCameraDelegate(private val camera: Camera) : DisplayModeCamera {

    /**
     * The list is fixed and never asks the camera what it supports.
     */
    override val supportedDisplayModes: Single<List<DisplayMode>>
        get() = Single.just(listOf(DisplayMode.Zoom, DisplayMode.Thermal, DisplayMode.SideBySide))

    /**
     * Starts as an empty Optional so that combineLatest in displayMode can emit as soon as
     * initialMode resolves. It then holds the last mode applied through setDisplayMode.
     */
    private val currentMode = BehaviorRelay.createDefault(Optional<DisplayMode>())

    /**
     * Nothing runs until the first subscriber. cache() makes the read and the follow-up mode
     * change happen only once, so later subscribers get the same mode or the same error. Each SDK
     * wait is cut off after CommandTimeout seconds with a TimeoutException naming the call.
     */
    private val initialMode: Observable<DisplayMode> = Single.create<CameraVideoStreamSource> { emitter ->
        camera.getCameraVideoStreamSource(object : CommonCallbacks.CompletionCallbackWith<CameraVideoStreamSource> {
            override fun onSuccess(value: CameraVideoStreamSource?) {
                // A successful callback with no value is turned into an error, so the chain never
                // carries null.
                if (value == null) {
                    emitter.onError(NullPointerException())
                } else {
                    emitter.onSuccess(value)
                }
            }

            override fun onFailure(error: DJIError) {
                emitter.onError(DpsException("getCameraVideoStreamSource", error))
            }
        })
    }.subscribeOn(Threads.ioScheduler).timeout(CommandTimeout, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getCameraVideoStreamSource")))
            .flatMap { source ->
                if (source == CameraVideoStreamSource.INFRARED_THERMAL) {
                    // The thermal mode is re-applied so that the lens display mode matches the
                    // source. The mode is only emitted after both calls complete.
                    setThermalDisplayMode().andThen(Single.just(DisplayMode.Thermal))
                } else {
                    // Every source other than INFRARED_THERMAL, including ZOOM, is treated as
                    // zoom.
                    setZoomDisplayMode().andThen(Single.just(DisplayMode.Zoom))
                }
            }.cache().toObservable()

    // Falls back to the mode detected at startup until a mode has been set explicitly.
    override val displayMode: Observable<DisplayMode> = Observable.combineLatest(currentMode, initialMode, BiFunction { relayMode: Optional<DisplayMode>, initialMode: DisplayMode ->
        relayMode.component1() ?: initialMode
    })

    /**
     * Only the three modes listed in supportedDisplayModes are handled. Any other DisplayMode
     * value fails with IllegalArgumentException before any SDK call is made.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable {
        val completable = when (mode) {
            DisplayMode.Zoom -> setZoomDisplayMode()
            DisplayMode.Thermal -> setThermalDisplayMode()
            DisplayMode.SideBySide -> setSideBySideDisplayMode()
            else -> Completable.error(IllegalArgumentException())
        }

        // The relay updates only on completion, so a failed or timed-out change leaves displayMode
        // showing the previous value.
        return completable.doOnComplete { currentMode.accept(Optional(mode)) }
    }

    /**
     * Side-by-side uses the thermal stream source with the lens in PIP.
     */
    private fun setSideBySideDisplayMode(): Completable {
        // concatArray subscribes to the lens call only after the source call finishes. Because of
        // onErrorComplete, a rejected or timed-out source change is ignored and the lens call
        // still runs. A lens failure fails the whole Completable.
        return Completable.concatArray(
            Completable.create { emitter ->
                camera.setCameraVideoStreamSource(CameraVideoStreamSource.INFRARED_THERMAL, object : CommonCallbacks.CompletionCallback<DJIError> {
                    // A null DJIError means success. Otherwise the error is wrapped in
                    // DpsException, tagged with the call name.
                    override fun onResult(error: DJIError?) {
                        if (error == null)
                            emitter.onComplete()
                        else
                            emitter.onError(DpsException("setCameraVideoStreamSource", error))
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(CommandTimeout, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setCameraVideoStreamSource"))).onErrorComplete(),
            Completable.create { emitter ->
                camera.thermalLens.setDisplayMode(SettingsDefinitions.DisplayMode.PIP, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null)
                            emitter.onComplete()
                        else
                            emitter.onError(DpsException("setDisplayMode", error))
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(CommandTimeout, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setDisplayMode"))))
    }

    /**
     * Thermal uses the INFRARED_THERMAL source with the lens set to THERMAL_ONLY, through the same
     * two ordered steps as side-by-side.
     */
    private fun setThermalDisplayMode(): Completable {
        return Completable.concatArray(
            Completable.create { emitter ->
                camera.setCameraVideoStreamSource(CameraVideoStreamSource.INFRARED_THERMAL, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null)
                            emitter.onComplete()
                        else
                            emitter.onError(DpsException("setCameraVideoStreamSource", error))
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(CommandTimeout, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setCameraVideoStreamSource"))).onErrorComplete(),
            Completable.create { emitter ->
                camera.thermalLens.setDisplayMode(SettingsDefinitions.DisplayMode.THERMAL_ONLY, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null)
                            emitter.onComplete()
                        else
                            emitter.onError(DpsException("setDisplayMode", error))
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(CommandTimeout, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setDisplayMode"))))
    }

    /**
     * Zoom switches the stream source to ZOOM and the thermal lens to VISUAL_ONLY. The source step
     * tolerates errors here too.
     */
    private fun setZoomDisplayMode(): Completable {
        return Completable.concatArray(
            Completable.create { emitter ->
                camera.setCameraVideoStreamSource(CameraVideoStreamSource.ZOOM, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null)
                            emitter.onComplete()
                        else
                            emitter.onError(DpsException("setCameraVideoStreamSource", error))
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(CommandTimeout, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setCameraVideoStreamSource"))).onErrorComplete(),
            Completable.create { emitter ->
                camera.thermalLens.setDisplayMode(SettingsDefinitions.DisplayMode.VISUAL_ONLY, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null)
                            emitter.onComplete()
                        else
                            emitter.onError(DpsException("setDisplayMode", error))
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(CommandTimeout, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setDisplayMode"))))
    }

    companion object {
        /**
         * The timeout is in seconds and applies to each SDK call separately. A mode change runs
         * two sequential calls, so it can take up to 20 s before failing. initialMode can take up
         * to 30 s: a 10 s read plus a 20 s change.
         */
        private const val CommandTimeout = 10L
    }

}
