/*
 * Drops the use-case mode from a device type and mode pair, keeping only the DeviceType, which is
 * the input SupportedIsDrone takes.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.device.DeviceType

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal object SupportedDeviceType : Function<Pair<DeviceType, UseCaseMode>, DeviceType> {
    override fun apply(it: Pair<DeviceType, UseCaseMode>) = it.first
}
