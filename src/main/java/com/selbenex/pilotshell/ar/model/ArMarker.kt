package com.selbenex.pilotshell.ar.model

import android.graphics.drawable.Drawable
import com.selbenex.pilotkit.model.flightplanning.Location

/**
 * Representation of an AR marker to be displayed.
 *
 * @property id the marker ID.
 * @property title an optional title.
 * @property drawable an optional drawable.
 * @property location the marker location.
 */
data class ArMarker(
    val id: String,
    val title: String?,
    val drawable: Drawable?,
    val location: Location
)
