/*
 * Light power levels from Normal to High, each with a localized label for the user interface.
 */
package com.selbenex.pilotkit.model.accessory

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class LightPower(val resource: Resource) {

    Normal(LocalizedResource(R.string.common_normal)),

    Medium(LocalizedResource(R.string.common_medium)),

    High(LocalizedResource(R.string.common_high))
}
