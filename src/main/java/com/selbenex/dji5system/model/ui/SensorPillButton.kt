/*
 * Defines a sensor pill button whose label is the given short name, falling back to a localized
 * FPV sensor string, and which runs the supplied callback when triggered.
 */
package com.selbenex.dji5system.model.ui

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class SensorPillButton(
    val shortName: String?,
    val onTrigger: () -> Unit
) : PillButton {
    override val priority = 0
    override val backgroundId = R.drawable.bg_toggle_corner_all
    /**
     * Only null triggers the fallback; an empty short name is kept as the label.
     */
    override val name: Resource = if (shortName != null) StringResource(shortName) else {
        LocalizedResource(stringId = R.string.sensor_fpv)
    }
    override val textColorId = R.color.gray_n70

    override fun trigger() = onTrigger()
}
