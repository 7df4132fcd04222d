/*
 * Exposes the capture LED through an SDK key that turns the arm light off, so the value is
 * inverted both when read and when written. The reported state is the last value set successfully
 * here, falling back to a single cached read from the drone.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureLedCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

class CaptureLedCameraDelegate(
    private val drone: IIxtetoDroneDevice,
): CaptureLedCamera {

    /**
     * Stays empty until a set completes, which lets initialEnabled supply the value.
     */
    private val currentEnabled = BehaviorRelay.createDefault<Optional<Boolean>>(Optional(null))

    // The SDK key switches the arm light off, so its value is the inverse of "enabled"
    private val initialEnabled = drone.get(CameraKey.keyCameraTurnOffArmLight)
        .map { !it }
        .cache()
        .toObservable()

    /**
     * combineLatest waits for initialEnabled, so nothing emits until the read finishes, even after
     * a set. For example, setCaptureLedEnabled(false) writes true to the key and then emits false.
     */
    override val isCaptureLedEnabled: Observable<Boolean> = Observable.combineLatest(
        currentEnabled,
        initialEnabled,
        BiFunction { currentEnabled, initialEnabled ->
            currentEnabled.component1() ?: initialEnabled
        }
    )

    /**
     * Local state updates only after the write completes, so a failed write leaves the reported
     * value as it was.
     */
    override fun setCaptureLedEnabled(enabled: Boolean): Completable = drone.set(!enabled, CameraKey.keyCameraTurnOffArmLight)
        .doOnComplete { currentEnabled.accept(Optional(enabled)) }
}
