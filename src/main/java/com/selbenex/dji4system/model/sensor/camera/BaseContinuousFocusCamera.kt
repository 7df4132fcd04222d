/*
 * Adds focus-mode control on top of the tap-to-focus camera. It reads and writes the camera's
 * focus mode through its asynchronous callbacks, and wraps each call as an Rx result that runs on
 * the IO scheduler and gives up after ten seconds. It also appends a focus-mode setting to the
 * inherited settings list.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji4system.model.setting.sensor.FocusModeSetting
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.setting.type.Setting

import dji.common.camera.SettingsDefinitions.FocusMode
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

open class BaseContinuousFocusCamera(camera: Camera) : BaseTapCamera(camera),
    ContinuousFocusCamera {

    /**
     * Keeps every setting the parent reports and adds the focus-mode setting at the end, so
     * callers see the parent's settings first.
     */
    override fun getCommonSettings(): List<Setting> {
        val focusMode = FocusModeSetting(this, this)

        return super.getCommonSettings() + listOf(focusMode)
    }

    override val focusMode: Single<FocusMode> get() = Single.create<FocusMode> { emitter ->
        camera.getFocusMode(object : CommonCallbacks.CompletionCallbackWith<FocusMode> {
            override fun onSuccess(t: FocusMode?) {
                // A successful callback that carries no value is still treated as an error, so
                // subscribers never receive null.
                if (t == null) emitter.onError(NullPointerException())
                else emitter.onSuccess(t)
            }

            override fun onFailure(djiError: DJIError?) = emitter.onError(DpsException("getFocusMode", djiError))
        })
    }.subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getFocusMode")))

    /**
     * Completes only when the camera reports no error. If no reply arrives within ten seconds, it
     * ends with a TimeoutException on the default scheduler instead.
     */
    override fun setFocusMode(mode: FocusMode): Completable = Completable.create { emitter ->
        camera.setFocusMode(mode, object : CommonCallbacks.CompletionCallback<DJIError> {
            override fun onResult(djiError: DJIError?) =
                if (djiError == null) emitter.onComplete()
                else emitter.onError(DpsException("setFocusMode", djiError))
        })
    }.subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setFocusMode")))
}
