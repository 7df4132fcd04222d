/*
 * Thermal gain settings, each carrying the localized resource used as its display label; Auto is
 * declared first, so its ordinal is 0.
 */
package com.selbenex.pilotkit.model.sensor.camera

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class ThermalGain(val resource: Resource) {
    Auto(LocalizedResource(R.string.common_auto)),
    Low(LocalizedResource(R.string.common_low)),
    High(LocalizedResource(R.string.common_high)),
    VeryHigh(LocalizedResource(R.string.common_very_high))
}
