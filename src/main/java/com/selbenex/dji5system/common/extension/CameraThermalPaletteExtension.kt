/*
 * Converts the SDK's thermal palette enum into two app-side forms: a ThermalPaletteDescription
 * that pairs a numeric id with a fixed English label, and a localized string resource for display.
 * The two functions are independent, and neither calls the other. Both are `when` expressions with
 * no else branch, so the code compiles only while every constant of the enum has a mapping. A
 * constant added to the SDK therefore needs an entry in both places.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import dji.sdk.keyvalue.value.camera.CameraThermalPalette

/**
 * The id is the enum's ordinal, so it follows the constant's position in the SDK declaration and
 * shifts if that order changes. The label is plain English text and is not localized, unlike the
 * result of toResource below.
 */
fun CameraThermalPalette.toPaletteDescription(): ThermalPaletteDescription = ThermalPaletteDescription(
    ordinal,
    when (this) {
        CameraThermalPalette.BLACK_HOT -> "Black Hot"
        CameraThermalPalette.COLD_SPOT -> "Cold Spot"
        CameraThermalPalette.COLOR1 -> "Color 1"
        CameraThermalPalette.COLOR2 -> "Color 2"
        CameraThermalPalette.FUSION -> "Fusion"
        CameraThermalPalette.GLOWBOW -> "Glowbow"
        CameraThermalPalette.GRAY -> "Gray"
        CameraThermalPalette.GREEN_HOT -> "Green Hot"
        CameraThermalPalette.HOT_SPOT -> "Hot Spot"
        CameraThermalPalette.ICE_FIRE -> "Ice Fire"
        CameraThermalPalette.IRONBOW1 -> "Ironbow 1"
        CameraThermalPalette.IRONBOW2 -> "Ironbow 2"
        CameraThermalPalette.METAL -> "Metal"
        CameraThermalPalette.RAIN -> "Rain"
        CameraThermalPalette.RAINBOW -> "Rainbow"
        CameraThermalPalette.RAINBOW2 -> "Rainbow 2"
        CameraThermalPalette.RED_HOT -> "Red Hot"
        CameraThermalPalette.SEPIA -> "Sepia"
        CameraThermalPalette.UNKNOWN -> "Unknown"
        CameraThermalPalette.WHITE_HOT -> "White Hot"
    }
)

/**
 * Each constant maps to its own palette string for display, except UNKNOWN, which reuses the app's
 * generic unknown text.
 */
fun CameraThermalPalette.toResource(): Resource = when (this) {
    CameraThermalPalette.BLACK_HOT -> LocalizedResource(R.string.thermal_palette_black_hot)
    CameraThermalPalette.COLD_SPOT -> LocalizedResource(R.string.thermal_palette_cold_spot)
    CameraThermalPalette.COLOR1 -> LocalizedResource(R.string.thermal_palette_color_1)
    CameraThermalPalette.COLOR2 -> LocalizedResource(R.string.thermal_palette_color_2)
    CameraThermalPalette.FUSION -> LocalizedResource(R.string.thermal_palette_fusion)
    CameraThermalPalette.GLOWBOW -> LocalizedResource(R.string.thermal_palette_glowbow)
    CameraThermalPalette.GRAY -> LocalizedResource(R.string.thermal_palette_gray)
    CameraThermalPalette.GREEN_HOT -> LocalizedResource(R.string.thermal_palette_green_hot)
    CameraThermalPalette.HOT_SPOT -> LocalizedResource(R.string.thermal_palette_hot_spot)
    CameraThermalPalette.ICE_FIRE -> LocalizedResource(R.string.thermal_palette_ice_fire)
    // IRONBOW1 uses the unsuffixed ironbow string, while IRONBOW2 has its own _2 string.
    CameraThermalPalette.IRONBOW1 -> LocalizedResource(R.string.thermal_palette_ironbow)
    CameraThermalPalette.IRONBOW2 -> LocalizedResource(R.string.thermal_palette_ironbow_2)
    CameraThermalPalette.METAL -> LocalizedResource(R.string.thermal_palette_metal)
    CameraThermalPalette.RAIN -> LocalizedResource(R.string.thermal_palette_rain)
    CameraThermalPalette.RAINBOW -> LocalizedResource(R.string.thermal_palette_rainbow)
    CameraThermalPalette.RAINBOW2 -> LocalizedResource(R.string.thermal_palette_rainbow_2)
    CameraThermalPalette.RED_HOT -> LocalizedResource(R.string.thermal_palette_red_hot)
    CameraThermalPalette.SEPIA -> LocalizedResource(R.string.thermal_palette_sepia)
    CameraThermalPalette.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    CameraThermalPalette.WHITE_HOT -> LocalizedResource(R.string.thermal_palette_white_hot)
}
