/*
 * System info button for thermal data, with a fixed icon and label, whose trigger delegates to an
 * injected factory.
 */
package com.selbenex.pilotkit.model.ui

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.ui.sensor.AbstractSystemInfoFragment

class ThermalSystemInfoButton(
    private val onTrigger: () -> AbstractSystemInfoFragment
) : SystemInfoButton {

    companion object {
        const val THERMAL_PALETTE = "thermal_palette"
        const val THERMAL_SCENE = "thermal_scene"
    }

    override val name = LocalizedIconResource(R.drawable.ic_system_info_thermal, R.string.thermal)

    /**
     * Narrows the result to a non-null AbstractSystemInfoFragment, and each call runs onTrigger
     * again.
     */
    override fun trigger(): AbstractSystemInfoFragment = onTrigger()
}
