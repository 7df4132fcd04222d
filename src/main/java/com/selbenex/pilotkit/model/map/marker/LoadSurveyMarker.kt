/*
 * Suspending extension that loads the ic_search_area drawable into the factory's surveyMarker.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R

suspend fun ArcGisIconFactory.loadSurveyMarker() {
    surveyMarker = loadPredefinedMarker(context, R.drawable.ic_search_area)
}
