/*
 * Reports whether the device type in a device-type and use-case pair is DeviceType.Drone, ignoring
 * the use-case mode.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.device.DeviceType

import io.reactivex.rxjava3.functions.Function

object DroneDeviceTypeMapper : Function<Pair<DeviceType, UseCaseMode>, Boolean> {
    override fun apply(it: Pair<DeviceType, UseCaseMode>) = it.first == DeviceType.Drone
}
