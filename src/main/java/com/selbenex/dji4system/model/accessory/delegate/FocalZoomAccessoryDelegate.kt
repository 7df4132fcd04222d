/*
 * Mirrors the payload's fourth config widget as a focal zoom relay and writes new values to it
 * unscaled. getInitialFocalZoom seeds the relay and registers a change listener; before that,
 * subscribers receive nothing.
 */
package com.selbenex.dji4system.model.accessory.delegate

import com.selbenex.dji4system.common.extension.onWidgetValueChange
import com.selbenex.dji4system.common.extension.setWidgetValue
import com.selbenex.dji4system.model.accessory.type.FocalZoomAccessory
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.payload.Payload

internal class FocalZoomAccessoryDelegate(private val payload: Payload) : FocalZoomAccessory {
    /**
     * Index 3 is looked up on each call and yields null if the widget list is absent or too short.
     */
    private fun getWidget() = payload.configInterfaceWidgets?.getOrNull(3)

    override val focalZoom: BehaviorRelay<Int> = BehaviorRelay.create()

    override fun getInitialFocalZoom() {
        getWidget()?.apply {
            focalZoom.accept(widgetValue)
            payload.onWidgetValueChange(this) { focalZoom.accept(it) }
        }
    }

    override fun setFocalZoom(value: Int) = payload.setWidgetValue(getWidget(), value)

}
