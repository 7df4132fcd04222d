/*
 * Maps the camera's automatic LED turn-off setting, for the component index given at construction,
 * onto a single capture LED on/off flag, both when reading and when writing it.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureLedCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.AutoTurnOffLEDMode
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal class CaptureLedCameraDelegate(private val type: ComponentIndexType) : CaptureLedCamera {
    // The capture LED is on when the camera does not turn its LEDs off automatically
    override val isCaptureLedEnabled: Observable<Boolean> =
        CameraKey.KeyAutoTurnOffLEDMode
            .observe(type)
            .map { ledMode -> ledMode == AutoTurnOffLEDMode.DISABLED }

    /**
     * Disabling selects ALL_LEDS rather than a partial mode. Reading treats every mode other than
     * DISABLED as off, so a true or false written here reads back as the same value.
     */
    override fun setCaptureLedEnabled(enabled: Boolean): Completable =
        CameraKey.KeyAutoTurnOffLEDMode.set(
            if (enabled) {
                AutoTurnOffLEDMode.DISABLED
            } else {
                AutoTurnOffLEDMode.ALL_LEDS
            },
            type,
        )
}
