/*
 * Maps each device kind to the type string exchanged with a hub, a label for display and a small
 * white icon.
 */
package com.selbenex.pilotkit.model.device

import com.selbenex.pilotkit.R

/**
 * displayName falls back to hubType, so only entries whose hub string differs from their label
 * pass it explicitly.
 */
enum class DeviceType(
    val hubType: String,
    val displayName: String = hubType,
    val iconResId: Int
) {
    Airplane("Airplane", iconResId = R.drawable.ic_traffic_airplane_small_white),
    Bicycle("Bicycle", iconResId = R.drawable.ic_device_bicycle_white),
    Boat("Boat", iconResId = R.drawable.ic_device_boat_white),
    Dog("Dog", iconResId = R.drawable.ic_device_dog_white),
    Drone("Drone", iconResId = R.drawable.ic_traffic_drone_other_white),
    FireEngine("Fire Engine", iconResId = R.drawable.ic_device_fire_engine_white),
    Helicopter("Helicopter", iconResId = R.drawable.ic_traffic_airplane_helicopter_white),
    Horse("Horse", iconResId = R.drawable.ic_device_horse_white),
    Motorcycle("Motorcycle", iconResId = R.drawable.ic_device_motorcycle_white),
    Person("Person", iconResId = R.drawable.ic_device_person_white),
    /**
     * The hub sends "iPhone" but the label reads "Phone"; Tablet below follows the same pattern
     * with "iPad".
     */
    Phone("iPhone", "Phone", R.drawable.ic_device_phone_white),
    PoliceCar("Police car", "Police Car", R.drawable.ic_device_police_car_white),
    Snowmobile("Snowmobile", iconResId = R.drawable.ic_device_snowmobile_white),
    Tablet("iPad", "Tablet", R.drawable.ic_device_tablet_white);
}
