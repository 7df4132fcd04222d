/*
 * Discards a disconnected battery as Unit, matching ConnectedBatteryMapper so both event streams
 * merge.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.battery.Battery

import io.reactivex.rxjava3.functions.Function

object DisconnectedBatteryMapper : Function<Battery, Unit> {
    override fun apply(t: Battery) = Unit
}
