/*
 * Wraps callback-style camera SDK calls as Completables that subscribe on the IO scheduler and
 * fail with a TimeoutException if no callback arrives within 10 seconds. Mode changes map the
 * generic camera mode onto a flat camera mode. Closing media runs the inherited destroyMedia
 * before leaving playback, while entering playback never reports failure. Gimbal lock settings are
 * removed from the inherited settings list.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.setting.type.Setting
import dji.common.camera.SettingsDefinitions.FlatCameraMode
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class M2Camera(camera: Camera) : BaseManualCamera(camera) {
    override val name: String
        get() = NAME

    override val shortName: String
        get() = "MINI"

    /**
     * Drops every GimbalLockSetting from the inherited list; the other settings keep their order.
     */
    override fun getCommonSettings(): List<Setting> = super.getCommonSettings().filter { it !is GimbalLockSetting }

    override fun setCameraMode(mode: CameraMode): Completable {
        // Only RecordVideo selects normal video; every other mode falls back to single-photo.
        return when (mode) {
            CameraMode.RecordVideo -> {
                setFlatMode(FlatCameraMode.VIDEO_NORMAL)
            }
            else -> {
                setFlatMode(FlatCameraMode.PHOTO_SINGLE)
            }
        }
    }

    override fun closeMedia(): Completable {
        // andThen subscribes to the exit-playback call only after destroyMedia completes; if
        // destroyMedia errors, playback is not exited and that error reaches the caller.
        return destroyMedia().andThen(
            Completable
                .create { emitter ->
                    camera.exitPlayback { error ->
                        if (error == null) {
                            emitter.onComplete()
                        } else {
                            // Wraps the SDK error with the operation name so the failure shows
                            // which call failed.
                            emitter.onError(DpsException("exitPlayback", error))
                        }
                    }
                }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                    TimeoutException("exitPlayback")))
        )
    }

    /**
     * onErrorComplete turns both SDK errors and the 10-second timeout into normal completion, so
     * callers cannot tell whether playback was entered.
     */
    override fun enterPlayback(): Completable {
        return Completable
            .create { emitter ->
                camera.enterPlayback { error ->
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("enterPlayback", error))
                    }
                }
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("enterPlayback")))
            .onErrorComplete()
    }

    /**
     * Failures are not swallowed here, so setCameraMode callers see SDK errors and timeouts.
     */
    private fun setFlatMode(mode: FlatCameraMode): Completable {
        return Completable
            .create { emitter ->
                camera.setFlatMode(mode) { error ->
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("setFlatMode", error))
                    }
                }
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("setFlatMode")))
    }

    companion object {
        const val NAME = "DJI Mini 2 Camera"
    }
}
