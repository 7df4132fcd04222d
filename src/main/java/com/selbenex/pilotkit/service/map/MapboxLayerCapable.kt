/*
 * Exposes Mapbox web tile layers as a stream, filled by a suspending load call.
 */
package com.selbenex.pilotkit.service.map

import com.selbenex.pilotkit.model.map.layer.DsWebTileLayer

import io.reactivex.rxjava3.core.Observable

interface MapboxLayerCapable {

  val mapboxLayers: Observable<List<DsWebTileLayer>>

  suspend fun loadMapboxLayers(): Unit

}
