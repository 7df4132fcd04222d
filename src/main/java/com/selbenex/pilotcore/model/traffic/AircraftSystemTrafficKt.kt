/*
 * Translates a device type into the traffic type that AircraftSystemTraffic emits for each value
 * of the system's type stream. Airplane maps to Motorplane, and every other branch maps to the
 * type of the same name. Because the when is the function's value, any new DeviceType value needs
 * its own branch here.
 */
@file:JvmName("AircraftSystemTrafficKt")

package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.traffic.Traffic

/**
 * Map the device type to a traffic type.
 */
internal fun DeviceType.toTrafficType() = when (this) {
    DeviceType.Airplane -> Traffic.Type.Motorplane
    DeviceType.Bicycle -> Traffic.Type.Bicycle
    DeviceType.Boat -> Traffic.Type.Boat
    DeviceType.Dog -> Traffic.Type.Dog
    DeviceType.Drone -> Traffic.Type.Drone
    DeviceType.FireEngine -> Traffic.Type.FireEngine
    DeviceType.Helicopter -> Traffic.Type.Helicopter
    DeviceType.Horse -> Traffic.Type.Horse
    DeviceType.Motorcycle -> Traffic.Type.Motorcycle
    DeviceType.Person -> Traffic.Type.Person
    DeviceType.Phone -> Traffic.Type.Phone
    DeviceType.PoliceCar -> Traffic.Type.PoliceCar
    DeviceType.Snowmobile -> Traffic.Type.Snowmobile
    DeviceType.Tablet -> Traffic.Type.Tablet
}
