/*
 * Alert levels that run from All through VeryHigh to Off, each paired with a localized label
 * resource for display.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * The declaration order sets each ordinal and the order that entries returns, so moving a constant
 * changes both.
 */
enum class AviationAlertLevel(val resource: Resource) {
    All(resource = LocalizedResource(R.string.common_all)),
    Low(resource = LocalizedResource(R.string.common_low)),
    Medium(resource = LocalizedResource(R.string.common_medium)),
    High(resource = LocalizedResource(R.string.common_high)),
    VeryHigh(resource = LocalizedResource(R.string.common_very_high)),
    Off(resource = LocalizedResource(R.string.common_off))
}
