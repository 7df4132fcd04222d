/*
 * Names the modes the layer manager view can be in.
 */
package com.selbenex.pilotshell.ui.map.manager

enum class LayerManagerViewState {
    AdjustOpacity,
    Default,
    DownloadBasemap,
    DownloadTiles,
    DslExport,
    DslImport
}
