/*
 * Exposes imagery, cached imagery, service geodatabase and feature layer lists as streams, filled
 * by a suspending load from a Portal, and toggles a layer's expanded state by id.
 */
package com.selbenex.pilotkit.service.map

import com.sytenix.portal.Portal
import com.selbenex.pilotkit.model.map.layer.ImageryLayer

import io.reactivex.rxjava3.core.Observable

interface FetchLayerCapable {

  val imageryLayers: Observable<List<ImageryLayer>>
  val cachedImageryLayers: Observable<List<ImageryLayer>>
  val serviceGeodatabaseLayers: Observable<List<MapLayer>>
  val featureLayers: Observable<List<MapLayer>>

  suspend fun loadPortalLayers(portal: Portal)

  fun expandOrCollapse(id: String)

}
