/*
 * Lists selectable photo resolutions, each with its display label; the two sizes use fixed literal
 * text, while Unknown uses a localized string.
 */
package com.selbenex.pilotkit.model.sensor.camera

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class Megapixel(val resource: Resource) {
    Twelve(resource = StringResource("12MP")),
    FortyEight(resource = StringResource("48MP")),
    Unknown(resource = LocalizedResource(R.string.common_unknown))
}
