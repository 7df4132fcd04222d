/*
 * Home location marker that uses the Home marker type and cannot be edited.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.marker.MarkerType

class ArcGisHomeMarker(location: Location) : ArcGisMarkerElement(MarkerType.Home, location) {
  override var isEditable: Boolean = false
}
