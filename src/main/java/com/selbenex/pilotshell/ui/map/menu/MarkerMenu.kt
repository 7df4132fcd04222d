/*
 * Declares what a marker menu needs from its host: ways to edit or delete a marker, and to convert
 * between screen touch points and map points, where either conversion may return null.
 */
package com.selbenex.pilotshell.ui.map.menu

import com.sytenix.geometry.Point
import com.sytenix.mapping.view.DoubleXY
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.element.InteractiveElement

interface MarkerMenu {
    fun editMarker(marker: InteractiveElement)
    fun deleteMarker(marker: InteractiveElement)
    fun touchPointToLocation(point: android.graphics.Point): Location?
    fun mapPointToTouchPoint(arcGisPoint: Point): DoubleXY?
}
