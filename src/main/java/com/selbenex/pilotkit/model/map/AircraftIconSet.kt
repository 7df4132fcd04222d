/*
 * Groups the marker symbols used to draw an aircraft, plus an optional background symbol.
 */
package com.selbenex.pilotkit.model.map

import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.sytenix.mapping.symbology.Symbol

data class AircraftIconSet(
    val directionPointer: PictureMarkerSymbol,
    val systemIcon: PictureMarkerSymbol,
    val background: Symbol?,
    val headingAppearance: HeadingAppearance
) {
    /**
     * Two choices, stored per icon set in headingAppearance.
     */
    enum class HeadingAppearance {
        Rotate,
        None
    }
}
