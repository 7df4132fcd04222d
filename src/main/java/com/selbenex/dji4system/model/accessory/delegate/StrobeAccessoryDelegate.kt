/*
 * Maps the payload's second config widget to a strobe on/off relay, which starts false, and writes
 * the flag back as 1 or 0. getInitialStrobeEnabled seeds the relay from the widget and registers a
 * change listener.
 */
package com.selbenex.dji4system.model.accessory.delegate

import com.selbenex.dji4system.common.extension.onWidgetValueChange
import com.selbenex.dji4system.common.extension.setWidgetValue
import com.selbenex.dji4system.model.accessory.type.StrobeAccessory
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.payload.Payload

internal class StrobeAccessoryDelegate(private val payload: Payload) : StrobeAccessory {

    private fun getWidget() = payload.configInterfaceWidgets?.getOrNull(1)

    override val isStrobeEnabled = BehaviorRelay.createDefault(false)

    override fun getInitialStrobeEnabled() {
        getWidget()?.apply {
            // Only exactly 1 counts as enabled; any other widget value, such as 2, reads as off.
            isStrobeEnabled.accept(widgetValue == 1)
            payload.onWidgetValueChange(this) { isStrobeEnabled.accept(it == 1) }
        }
    }

    override fun setStrobeEnabled(enabled: Boolean) =
        payload.setWidgetValue(getWidget(), if (enabled) 1 else 0)

}
