/*
 * Suspending extension that loads the ic_dsr_target drawable into the factory's dsrTargetMarker.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R

suspend fun ArcGisIconFactory.loadDsrTargetMarker() {
    dsrTargetMarker = loadPredefinedMarker(context, R.drawable.ic_dsr_target)
}
