/*
 * Loads ic_resize_vertical through loadMarker into resizeVerticalMarker, then overrides its
 * height.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R

suspend fun ArcGisIconFactory.loadResizeVerticalMarker() {
    resizeVerticalMarker = loadMarker(context, R.drawable.ic_resize_vertical)
    // Width keeps whatever value loadMarker gave it.
    resizeVerticalMarker.height = 17f
}
