/*
 * Parses a hub type string into a DeviceType by matching each entry's hubType exactly, and falls
 * back to Drone for anything unknown.
 */
@file:JvmName("DeviceTypeKt")

package com.selbenex.pilotkit.model.device

/**
 * Matching is case sensitive on the hub string, so "Phone" maps to Drone, not Phone; only "iPhone"
 * selects Phone.
 */
fun String.toDeviceType() = when (this) {
    DeviceType.Phone.hubType -> DeviceType.Phone
    DeviceType.Tablet.hubType -> DeviceType.Tablet
    DeviceType.Snowmobile.hubType -> DeviceType.Snowmobile
    DeviceType.PoliceCar.hubType -> DeviceType.PoliceCar
    DeviceType.Motorcycle.hubType -> DeviceType.Motorcycle
    DeviceType.Horse.hubType -> DeviceType.Horse
    DeviceType.Dog.hubType -> DeviceType.Dog
    DeviceType.Boat.hubType -> DeviceType.Boat
    DeviceType.Bicycle.hubType -> DeviceType.Bicycle
    DeviceType.Airplane.hubType -> DeviceType.Airplane
    DeviceType.Helicopter.hubType -> DeviceType.Helicopter
    DeviceType.Drone.hubType -> DeviceType.Drone
    DeviceType.FireEngine.hubType -> DeviceType.FireEngine
    DeviceType.Person.hubType -> DeviceType.Person
    else -> DeviceType.Drone
}
