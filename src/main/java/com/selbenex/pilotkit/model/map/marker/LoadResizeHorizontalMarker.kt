/*
 * Loads ic_resize_horizontal through loadMarker into resizeHorizontalMarker, then overrides its
 * height.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R

suspend fun ArcGisIconFactory.loadResizeHorizontalMarker() {
    resizeHorizontalMarker = loadMarker(context, R.drawable.ic_resize_horizontal)
    // Width keeps whatever value loadMarker gave it.
    resizeHorizontalMarker.height = 17f
}
