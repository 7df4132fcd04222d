/*
 * Gray, non-editable map marker of type DsrSite placed at the given location.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.marker.MarkerType

class ArcGisDsrSiteMarker(
    location: Location,
) : ArcGisMarkerElement(
    type = MarkerType.DsrSite,
    location = location,
    bgColor = R.color.gray_n70,
) {
    override var isEditable = false
}
