/*
 * Closed set of mapping presets that bundle front and side overlap, gimbal angle, a
 * perpendicular-pass flag and a photo flag. The base class supplies the default values and each
 * named preset overrides all five. The companion matches preset names to options, and it also
 * accepts the legacy MAP_2D and MAP_3D names. Preset strings contain spaces and mixed case, for
 * example "3D Ortho", and matching is case-sensitive, so "3d ortho" finds no preset.
 */
package com.selbenex.pilotkit.model.flightplanning.enums

import com.selbenex.pilotkit.model.FromString

/**
 * Custom overrides nothing, so it uses the base values below, which are the DEFAULT_ constants.
 */
sealed class FlightActionMapPreset(val preset: String) {
    object Custom : FlightActionMapPreset("Custom")

    object Pix4DReact : FlightActionMapPreset("Pix4DReact") {
        override val frontOverlap: Int = 80
        override val sideOverlap: Int = 75
        override val gimbalAngle: Int = 75
        override val hasPerpendicular: Boolean = false
        override val takePhotos: Boolean = true
    }

    object Map3dOrtho : FlightActionMapPreset("3D Ortho") {
        override val frontOverlap: Int = 75
        override val sideOverlap: Int = 60
        override val gimbalAngle: Int = 55
        override val hasPerpendicular: Boolean = true
        override val takePhotos: Boolean = true
    }

    object SearchAndRescue : FlightActionMapPreset("Search and Rescue") {
        override val frontOverlap: Int = 35
        override val sideOverlap: Int = 35
        override val gimbalAngle: Int = 90
        override val hasPerpendicular: Boolean = false
        override val takePhotos: Boolean = false
    }

    /**
     * Only Custom reads these base values. For example, Custom.gimbalAngle is 90 and
     * Custom.sideOverlap is 60. Map3dOrtho declares frontOverlap 75 and sideOverlap 60, which
     * equal the defaults, so changing a default would not change that preset.
     */
    open val frontOverlap = DEFAULT_FRONT_OVERLAP
    open val sideOverlap = DEFAULT_SIDE_OVERLAP
    open val gimbalAngle = DEFAULT_GIMBAL_ANGLE
    open val hasPerpendicular = DEFAULT_HAS_PERPENDICULAR
    open val takePhotos = DEFAULT_TAKE_PHOTOS

    companion object : FromString<FlightActionMapPreset>(
        lazy { listOf(Custom, Pix4DReact, Map3dOrtho, SearchAndRescue) }
    ) {
        // These are const, so the compiler inlines them into the base initializers above, and
        // reading them there does not need the companion object to be initialized.
        const val DEFAULT_FRONT_OVERLAP = 75
        const val DEFAULT_GIMBAL_ANGLE = 90
        const val DEFAULT_HAS_PERPENDICULAR = false
        const val DEFAULT_SIDE_OVERLAP = 60
        const val DEFAULT_TAKE_PHOTOS = true

        // Older 2D/3D preset names still map to their current presets
        override fun compare(value: String, option: FlightActionMapPreset): Boolean =
            when (option) {
                // Pix4DReact accepts "Pix4DReact" or "MAP_2D". Map3dOrtho accepts "3D Ortho" or
                // "MAP_3D". Checking "MAP_3D" against Pix4DReact gives false and against
                // Map3dOrtho gives true.
                Pix4DReact -> value == option.preset || value == "MAP_2D"
                Map3dOrtho -> value == option.preset || value == "MAP_3D"
                else -> value == option.preset
            }
    }

    override fun toString(): String = preset
}
