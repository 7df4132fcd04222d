/*
 * Suspending extension that loads the ic_home drawable into the factory's homeMarker.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R

suspend fun ArcGisIconFactory.loadHomeMarker() {
    homeMarker = loadPredefinedMarker(context, R.drawable.ic_home)
}
