/*
 * Suspending extension that loads the ic_add_point drawable into the factory's plusMarker.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R

suspend fun ArcGisIconFactory.loadPlusMarker() {
    plusMarker = loadPredefinedMarker(context, R.drawable.ic_add_point)
}
