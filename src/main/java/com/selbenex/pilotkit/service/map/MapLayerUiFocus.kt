/*
 * Names the map layer panel that the UI is focused on; both download focuses count as downloading.
 */
package com.selbenex.pilotkit.service.map

enum class MapLayerUiFocus {
  None,
  AdjustOpacity,
  DownloadMap,
  DownloadTiles;

  val isDownloading: Boolean
    get() = this == DownloadMap || this == DownloadTiles
}
