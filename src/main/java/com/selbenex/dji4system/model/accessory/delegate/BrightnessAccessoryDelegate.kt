/*
 * Mirrors the payload's third config widget as a brightness relay and writes new values to it
 * unchanged. getInitialBrightness seeds the relay and registers a change listener; the relay has
 * no value before that.
 */
package com.selbenex.dji4system.model.accessory.delegate

import com.selbenex.dji4system.common.extension.onWidgetValueChange
import com.selbenex.dji4system.common.extension.setWidgetValue
import com.selbenex.dji4system.model.accessory.type.BrightnessAccessory
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.payload.Payload

internal class BrightnessAccessoryDelegate(private val payload: Payload) : BrightnessAccessory {
    /**
     * Index 2 is looked up on each call and is null when the widget list is missing or shorter.
     */
    private fun getWidget() = payload.configInterfaceWidgets?.getOrNull(2)

    override val brightness: BehaviorRelay<Int> = BehaviorRelay.create()

    override fun getInitialBrightness() {
        getWidget()?.apply {
            brightness.accept(widgetValue)
            payload.onWidgetValueChange(this) { brightness.accept(it) }
        }
    }

    override fun setBrightness(value: Int) = payload.setWidgetValue(getWidget(), value)

}
