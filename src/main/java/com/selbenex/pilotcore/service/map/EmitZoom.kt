/*
 * Forwards the map view's scale values into this collector through OnZoomMapFlow, which turns null
 * values into 0.0.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.mapping.view.MapView
import com.selbenex.pilotkit.common.extension.orNull

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Double>.emitZoom(view: MapView?) = emitAll(OnZoomMapFlow(view?.mapScale.orNull()))
