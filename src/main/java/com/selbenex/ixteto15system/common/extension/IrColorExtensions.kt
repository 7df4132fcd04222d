/*
 * Maps each thermal palette to a display label resource.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.XT706.IrColor
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * The when has no else branch, so a new palette constant stops compilation until it is mapped
 * here.
 */
fun IrColor.toResource(): Resource = when (this) {
    IrColor.Arctic -> LocalizedResource(R.string.thermal_palette_arctic)
    IrColor.BlackHot -> LocalizedResource(R.string.thermal_palette_black_hot)
    // ColorWheel has no label of its own and shows the same unknown text as UNKNOWN.
    IrColor.ColorWheel -> LocalizedResource(R.string.common_unknown)
    IrColor.DoubleRainbow -> LocalizedResource(R.string.thermal_palette_rainbow_2)
    IrColor.GlowBow -> LocalizedResource(R.string.thermal_palette_glowbow)
    IrColor.GradedFire -> LocalizedResource(R.string.thermal_palette_graded_fire)
    // HotTest is shown with the hot spot label.
    IrColor.HotTest -> LocalizedResource(R.string.thermal_palette_hot_spot)
    IrColor.IronBow -> LocalizedResource(R.string.thermal_palette_ironbow)
    IrColor.Lava -> LocalizedResource(R.string.thermal_palette_lava)
    IrColor.RainBow -> LocalizedResource(R.string.thermal_palette_rainbow)
    IrColor.RainHC -> LocalizedResource(R.string.thermal_palette_rain)
    IrColor.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    IrColor.WhiteHot -> LocalizedResource(R.string.thermal_palette_white_hot)
}
