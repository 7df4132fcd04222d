/*
 * Defines the fixed set of system-info buttons, one object per panel. Each object passes its icon
 * drawable to the shared constructor. The shared constructor gives every button a blank label
 * string, so only the icon identifies the button. Calling trigger on a button builds the fragment
 * for that panel. The label string comes from the imported pilotkit R, while the icons use the
 * fully qualified pilotshell R.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.SystemInfoButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

sealed class SystemInfoButtons(drawableId: Int) : SystemInfoButton {

    /**
     * Pairs the icon with a blank string, so the button has no visible label text.
     */
    override val name: LocalizedIconResource = LocalizedIconResource(drawableId, R.string.common_blank)

    data object Device : SystemInfoButtons(com.selbenex.pilotshell.R.drawable.ic_systems_info_device_battery_4) {
        // A new fragment instance is created on every call. The same holds for every button below.
        override fun trigger(): DeviceSystemInfoFragment = DeviceSystemInfoFragment()
    }

    data object Pilot : SystemInfoButtons(com.selbenex.pilotshell.R.drawable.ic_systems_info_pilot) {
        override fun trigger(): PilotSystemInfoFragment = PilotSystemInfoFragment()
    }

    data object Battery : SystemInfoButtons(com.selbenex.pilotshell.R.drawable.ic_systems_info_drone_battery_0) {
        override fun trigger(): BatterySystemInfoFragment = BatterySystemInfoFragment()
    }

    data object Drone : SystemInfoButtons(com.selbenex.pilotshell.R.drawable.ic_systems_info_drone_radio) {
        override fun trigger(): DroneSystemInfoFragment = DroneSystemInfoFragment()
    }

    data object Gps : SystemInfoButtons(com.selbenex.pilotshell.R.drawable.ic_systems_info_gps) {
        override fun trigger(): GpsSystemInfoFragment = GpsSystemInfoFragment()
    }

    data object Stream : SystemInfoButtons(com.selbenex.pilotshell.R.drawable.ic_stream_not_ready) {
        override fun trigger(): StreamSystemInfoFragment = StreamSystemInfoFragment()
    }
}
