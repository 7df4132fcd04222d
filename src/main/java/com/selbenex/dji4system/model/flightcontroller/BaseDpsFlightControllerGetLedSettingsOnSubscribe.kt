/*
 * Each subscription asks the controller's flightController for its LED enabled settings and
 * delivers the LEDsSettings object through the LED-settings callback to the emitter.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.flightcontroller.LEDsSettings
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetLedSettingsOnSubscribe<T : Any>(
    private val tag: String,
    private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<T>) {
        // The unchecked cast only retypes the erased generic. T must be LEDsSettings so that
        // subscribers receive the settings object.
        val callback = BaseDpsFlightControllerGetLedSettingsCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<LEDsSettings>
        controller.flightController.getLEDsEnabledSettings(callback)
    }
}
