package com.selbenex.pilotkit.service.map

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface LayerManagerService : DownloadLayerCapable, FetchLayerCapable {

  val activeLayers: Observable<List<MapLayer>>

  /**
   * This signal indicates that the current set of active layers has been updated in some way.
   */
  val onActiveLayerUpdate: Observable<Unit>
  val showCta: Observable<Boolean>
  val isUiVisible: Observable<Boolean>

  fun setUiVisibility(visible: Boolean)

  /**
   * vararg lets one call act on several layers; the Completable ends when the change is done.
   */
  fun toggleActiveLayers(vararg layers: MapLayer): Completable

  fun deleteDownloadedLayers(vararg layers: MapLayer): Completable

  /**
   * opacity uses the 0.0f to 1.0f scale of MapLayer.updateOpacity.
   */
  fun updateOpacity(opacity: Float, layer: MapLayer): Completable

  /**
   * Toggle ags visibility of active layers
   */
  fun toggleVisibilityForActiveLayers(vararg layers: MapLayer): Completable

  /**
   * Updates the z-indices of the active layers.
   */
  fun updateActiveLayersZIndices(deltas: List<Pair<String, Int>>): Completable

  /**
   * Re-maps the currently active layers.
   */
  fun refreshActiveLayers()

}
