package com.selbenex.pilotkit.service.map

import com.sytenix.geometry.Envelope
import com.sytenix.mapping.layers.Layer

import io.reactivex.rxjava3.core.Observable

/**
 * The generic map layer interface.
 */
interface MapLayer {

  val id: String?
  val title: String
  /**
   * Always on the 0.0f to 1.0f scale described for updateOpacity.
   */
  val opacity: Float
  val isVisible: Observable<Boolean>
  /**
   * Synchronous snapshot of the isVisible stream.
   */
  fun getIsVisible(): Boolean

  /**
   * All internal values will always be scaled from 0.0f to 1.0f.
   * UI should appropriately map these values to 0.0f to 255f for the alpha channel etc...
   */
  fun updateOpacity(opacity: Float)

  val parentId: String
  val isExpanded: Boolean
  /**
   * Defaults to false; only folder layers override it, alongside children.
   */
  val isFolder: Boolean get() = false
  val children: List<MapLayer>

  val fullExtent: Envelope?
  val agsLayers: List<Layer>

  /**
   * Order among active layers, changed through updateActiveLayersZIndices.
   */
  val zIndex: Int
  val isActiveLayer: Boolean
  val isDownloaded: Boolean

  fun setVisible(visible: Boolean)
}
