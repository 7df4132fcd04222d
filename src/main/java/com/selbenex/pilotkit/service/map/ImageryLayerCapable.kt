/*
 * Publishes OpsHub imagery layer lists, both all layers and downloaded layers, and builds
 * ImageryLayer models from them.
 */
package com.selbenex.pilotkit.service.map

import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.model.map.layer.ImageryLayer

import io.reactivex.rxjava3.core.Observable

interface ImageryLayerCapable {

  val opsHubImageryLayers: Observable<List<OpsHubImageryLayer>>
  val downloadedOpsHubImageryLayers: Observable<List<OpsHubImageryLayer>>

  /**
   * Takes expanded ids, active layers and downloaded ids as arguments rather than reading them
   * from the service's streams, and places results under parentId.
   */
  fun generateImageryLayers(
    parentId: String,
    opsHubImageryLayers: List<OpsHubImageryLayer>,
    expandedLayers: List<String>,
    activeLayers: List<ActiveLayer>,
    downloadedLayerIds: List<String>
  )
      : List<ImageryLayer>

}
