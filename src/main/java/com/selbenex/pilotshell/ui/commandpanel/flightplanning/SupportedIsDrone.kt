/*
 * Gives true only for DeviceType.Drone, in the shape of SupportedCombiner's drone flag.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.device.DeviceType

import io.reactivex.rxjava3.functions.Function

internal object SupportedIsDrone : Function<DeviceType, Boolean> {
    override fun apply(it: DeviceType) = it == DeviceType.Drone
}
