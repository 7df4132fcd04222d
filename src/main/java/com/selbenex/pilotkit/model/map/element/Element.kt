package com.selbenex.pilotkit.model.map.element

import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.model.flightplanning.Location

/**
 * Base of every map element: a location plus the ArcGIS graphics that render it.
 */
interface Element {
    var location: Location // a geographic location of an element
    val graphics: List<Graphic> // a rendered graphics of an element

    fun suspendUpdates() // suspend receiving updates
    fun resumeUpdates() // resume receiving updates

    fun show() // visualize element
    fun hide() // hide element

    fun destroy()
}
