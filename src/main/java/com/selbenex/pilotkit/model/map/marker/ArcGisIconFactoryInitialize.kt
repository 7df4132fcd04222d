/*
 * Starts each marker icon load of an ArcGisIconFactory as its own coroutine in the given scope, so
 * the loads run concurrently and finish in no fixed order.
 */
package com.selbenex.pilotkit.model.map.marker

import com.selbenex.pilotkit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun ArcGisIconFactory.launchMarkerLoads(scope: CoroutineScope): Job {
    scope.launch { loadDragMarker() }
    scope.launch { loadHomeMarker() }
    scope.launch { loadResizeMarker() }
    scope.launch { loadResizeHorizontalMarker() }
    scope.launch { loadResizeVerticalMarker() }
    scope.launch { loadPlusMarker() }
    scope.launch { loadSurveyMarker() }
    scope.launch {
        systemBackground = loadPredefinedMarker(context, R.drawable.ic_system_device_circle)
        // The size is set in the same coroutine, after the load has returned.
        systemBackground.width = 145f
        systemBackground.height = 145f
    }
    scope.launch { dsrWaypointMarker = loadPredefinedMarker(context, R.drawable.ic_dsr_waypoint) }
    // The returned Job tracks only this last load, so joining it does not wait for the other
    // launches.
    return scope.launch { loadDsrTargetMarker() }
}
