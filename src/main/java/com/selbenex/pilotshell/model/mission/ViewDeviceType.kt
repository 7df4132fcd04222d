/*
 * Pairs a device type with a mutable selection flag and resolves it to a white drawable resource
 * for display.
 */
package com.selbenex.pilotshell.model.mission

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.device.DeviceType

data class ViewDeviceType(val deviceType: DeviceType, var isSelected: Boolean) {
    /**
     * Recomputed on each read; the when has no else branch, so it must cover every DeviceType and
     * a new DeviceType value stops compilation here until it gets an icon.
     */
    val drawableRes: Int
        get() = when (deviceType) {
            // Airplane, Drone and Helicopter take icons from the traffic set, while the rest use
            // the device set.
            DeviceType.Airplane -> R.drawable.ic_traffic_airplane_small_white
            DeviceType.Bicycle -> R.drawable.ic_device_bicycle_white
            DeviceType.Boat -> R.drawable.ic_device_boat_white
            DeviceType.Dog -> R.drawable.ic_device_dog_white
            DeviceType.Drone -> R.drawable.ic_traffic_drone_other_white
            DeviceType.FireEngine -> R.drawable.ic_device_fire_engine_white
            DeviceType.Helicopter -> R.drawable.ic_traffic_airplane_helicopter_white
            DeviceType.Horse -> R.drawable.ic_device_horse_white
            DeviceType.Motorcycle -> R.drawable.ic_device_motorcycle_white
            DeviceType.Person -> R.drawable.ic_device_person_white
            DeviceType.Phone -> R.drawable.ic_device_phone_white
            DeviceType.PoliceCar -> R.drawable.ic_device_police_car_white
            DeviceType.Snowmobile -> R.drawable.ic_device_snowmobile_white
            DeviceType.Tablet -> R.drawable.ic_device_tablet_white
        }
}
