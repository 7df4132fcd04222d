/*
 * Suspending extension that loads the ic_move drawable into the factory's dragMarker.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R

suspend fun ArcGisIconFactory.loadDragMarker() {
    dragMarker = loadPredefinedMarker(context, R.drawable.ic_move)
}
