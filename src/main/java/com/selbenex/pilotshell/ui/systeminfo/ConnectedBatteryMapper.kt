/*
 * Discards a connected battery as Unit so the event can merge with disconnect events.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.battery.Battery

import io.reactivex.rxjava3.functions.Function

object ConnectedBatteryMapper : Function<Battery, Unit> {
    override fun apply(unit: Battery) = Unit
}
