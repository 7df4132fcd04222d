/*
 * Handles a marker stream failure by passing a fixed message and the throwable to DsLog.e.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotshell.ar.model.ArMarker

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun onMarkerError(collector: FlowCollector<AddOrRemove<ArMarker>>, e: Throwable) {
    DsLog.e("Error adding/removing marker", e, "AR")
}
