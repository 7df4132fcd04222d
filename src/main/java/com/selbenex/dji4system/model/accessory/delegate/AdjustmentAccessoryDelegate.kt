/*
 * Mirrors three consecutive payload config widgets as pitch, yaw and roll relays and writes
 * changes back to them. getInitialAdjustments seeds the relays and registers change listeners;
 * before it runs, the relays hold no value. The setters undo the read offset.
 */
package com.selbenex.dji4system.model.accessory.delegate

import com.selbenex.dji4system.common.extension.onWidgetValueChange
import com.selbenex.dji4system.common.extension.setWidgetValue
import com.selbenex.dji4system.model.accessory.type.AdjustmentAccessory
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.payload.Payload

internal class AdjustmentAccessoryDelegate(
    private val payload: Payload,
    private val startIndex: Int
) : AdjustmentAccessory {

    /**
     * Widgets are looked up on every call, so a missing list or an index past its end yields null.
     * Pitch is at startIndex, yaw at startIndex+1 and roll at startIndex+2.
     */
    private fun getPitchWidget() = payload.configInterfaceWidgets?.getOrNull((startIndex))
    private fun getYawWidget() = payload.configInterfaceWidgets?.getOrNull((startIndex + 1))
    private fun getRollWidget() = payload.configInterfaceWidgets?.getOrNull((startIndex + 2))

    override val pitch = BehaviorRelay.create<Int>()
    override val yaw = BehaviorRelay.create<Int>()
    override val roll = BehaviorRelay.create<Int>()

    // Widget values are offset by 50 so that 50 on the payload maps to 0 here.
    override fun getInitialAdjustments() {
        getPitchWidget()?.apply {
            pitch.accept(widgetValue - 50)
            payload.onWidgetValueChange(this) { pitch.accept(it - 50) }
        }
        getRollWidget()?.apply {
            roll.accept(widgetValue - 50)
            payload.onWidgetValueChange(this) { roll.accept(it - 50) }
        }
        getYawWidget()?.apply {
            yaw.accept(widgetValue - 50)
            payload.onWidgetValueChange(this) { yaw.accept(it - 50) }
        }
    }

    /**
     * For example, a pitch of -20 is written as widget value 30, the inverse of the read offset,
     * so a widget reading 30 shows as -20.
     */
    override fun setPitch(value: Int) = payload.setWidgetValue(getPitchWidget(), value + 50)

    override fun setRoll(value: Int) = payload.setWidgetValue(getRollWidget(), value + 50)

    override fun setYaw(value: Int) = payload.setWidgetValue(getYawWidget(), value + 50)

}
