/*
 * Lists the obstacle-avoidance behaviours, each paired with a localized label resource.
 */
package com.selbenex.pilotkit.model.aircraft

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

@Suppress("unused")
enum class AvoidanceType(val resource: Resource) {
    Avoid(LocalizedResource(R.string.obstacle_type_avoid)),
    Brake(LocalizedResource(R.string.obstacle_type_brake)),
    /**
     * Close reuses the generic "off" string rather than a label of its own.
     */
    Close(LocalizedResource(R.string.common_off))
}
