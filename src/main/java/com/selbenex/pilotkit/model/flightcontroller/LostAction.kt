/*
 * Lists the lost-action choices, each paired with a LocalizedResource string for display; Return
 * uses a lost_action string, the others shared common strings.
 */
package com.selbenex.pilotkit.model.flightcontroller

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class LostAction(val resource: Resource) {
    Unknown(LocalizedResource(R.string.common_unknown)),
    Hover(LocalizedResource(R.string.common_hover)),
    Land(LocalizedResource(R.string.common_land)),
    Return(LocalizedResource(R.string.lost_action_return))
}
