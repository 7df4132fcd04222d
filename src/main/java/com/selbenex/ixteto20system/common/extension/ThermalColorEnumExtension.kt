/*
 * Maps each thermal palette value to its display label. Several constants, such as the GD_
 * variants and their plain counterparts, share one label. Medical and tint come from this module's
 * R, and all other labels come from the shared CoreR bundle.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.selbenex.ixteto20system.R
import com.selbenex.pilotkit.R as CoreR
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * The when is the return value, so it must name every constant and has no else branch. A new
 * constant will not compile until it gets a label here.
 */
fun ThermalColorEnum.toResource(): Resource {
    return when (this) {
        ThermalColorEnum.UNKNOWN -> LocalizedResource(CoreR.string.common_unknown)
        ThermalColorEnum.RAIN_HC -> LocalizedResource(CoreR.string.thermal_palette_rain)
        ThermalColorEnum.ARCTIC, ThermalColorEnum.GD_ARCTIC -> LocalizedResource(CoreR.string.thermal_palette_arctic)
        ThermalColorEnum.BLACK_HOT, ThermalColorEnum.GD_HOT_BLACK -> LocalizedResource(CoreR.string.thermal_palette_black_hot)
        // Three iron constants, GD_IRON_HOT, GD_IRON_BOW and IRON_BOW, all collapse to the single
        // ironbow label.
        ThermalColorEnum.GD_IRON_HOT,
        ThermalColorEnum.GD_IRON_BOW,
        ThermalColorEnum.IRON_BOW -> LocalizedResource(CoreR.string.thermal_palette_ironbow)
        ThermalColorEnum.GD_LAVA, ThermalColorEnum.LAVA -> LocalizedResource(CoreR.string.thermal_palette_lava)
        ThermalColorEnum.GD_MEDICAL -> LocalizedResource(R.string.thermal_palette_medical)
        ThermalColorEnum.GD_RAINBOW_1, ThermalColorEnum.RAINBOW -> LocalizedResource(CoreR.string.thermal_palette_rainbow)
        ThermalColorEnum.GD_RAINBOW_2 -> LocalizedResource(CoreR.string.thermal_palette_rainbow_2)
        ThermalColorEnum.GD_RED -> LocalizedResource(R.string.thermal_palette_tint)
        ThermalColorEnum.GD_WHITE_HOT, ThermalColorEnum.WHITE_HOT -> LocalizedResource(CoreR.string.thermal_palette_white_hot)
        ThermalColorEnum.GLOW_BOW -> LocalizedResource(CoreR.string.thermal_palette_glowbow)
        ThermalColorEnum.GRADED_FIRE -> LocalizedResource(CoreR.string.thermal_palette_graded_fire)
        ThermalColorEnum.HOTTEST -> LocalizedResource(CoreR.string.thermal_palette_hot_spot)
    }
}
