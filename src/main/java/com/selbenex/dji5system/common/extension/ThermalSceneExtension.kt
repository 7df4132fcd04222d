/*
 * Gives a localized display label for each thermal scene.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.sdk.keyvalue.value.camera.ThermalScene

/**
 * Known scenes map to their own localized strings, and DEFAULT maps to the shared default label;
 * any other scene gets the shared unknown label.
 */
fun ThermalScene.toResource(): Resource {
    return when (this) {
        ThermalScene.DEFAULT -> LocalizedResource(R.string.common_default)
        ThermalScene.OUTDOOR -> LocalizedResource(R.string.thermal_scene_outdoor)
        ThermalScene.INDOOR -> LocalizedResource(R.string.thermal_scene_indoor)
        ThermalScene.SEA_SKY -> LocalizedResource(R.string.thermal_scene_sea_sky)
        ThermalScene.LINEAR -> LocalizedResource(R.string.thermal_linear)
        else -> LocalizedResource(R.string.common_unknown)
    }
}
