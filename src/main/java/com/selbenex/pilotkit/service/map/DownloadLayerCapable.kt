/*
 * Lets a layer manager take a MapView and suspend while downloading a MapLayer into a
 * MapScanConfiguration.
 */
package com.selbenex.pilotkit.service.map

import com.sytenix.mapping.view.MapView
import com.selbenex.pilotkit.model.map.MapScanConfiguration

interface DownloadLayerCapable {

  fun setMapViewForLayerManager(mapView: MapView)
  suspend fun downloadLayer(layer: MapLayer):MapScanConfiguration

}
