/*
 * Loads ic_drag into resizeMarker, then forces its size to 20 by 20.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R

suspend fun ArcGisIconFactory.loadResizeMarker() {
    resizeMarker = loadPredefinedMarker(context, R.drawable.ic_drag)
    // Both sides are set after loading, so they replace any size from loadPredefinedMarker.
    resizeMarker.width = 20f
    resizeMarker.height = 20f
}
