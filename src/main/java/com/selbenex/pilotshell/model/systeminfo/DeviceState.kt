/*
 * Rates device health as Normal, Elevated or Critical from a charge percent and a thermal state.
 */
package com.selbenex.pilotshell.model.systeminfo

import com.selbenex.pilotkit.model.device.ThermalState

enum class DeviceState {
    Normal,
    Elevated,
    Critical;

    companion object {
        /**
         * Each input maps to a level, and maxOf keeps the worse one by enum order. For example, 60
         * with Marginal gives Elevated, and any percent outside 25..100 gives Critical.
         */
        fun from(percent: Int, state: ThermalState) =
            maxOf(
                if (percent in 50..100) {
                    Normal
                } else if (percent in 25 until 50) {
                    Elevated
                } else {
                    Critical
                },
                when (state) {
                    ThermalState.Unknown -> Normal
                    ThermalState.Normal -> Normal
                    ThermalState.Marginal -> Elevated
                    ThermalState.Serious -> Critical
                    ThermalState.Catastrophic -> Critical
                }
            )
    }
}
