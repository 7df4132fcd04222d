/*
 * Base class for map layers that keeps its underlying Layer objects in a BehaviorRelay and its
 * visibility in a second relay. Subclasses supply load() and the identity members. Visibility and
 * opacity changes are written onto each held Layer, and the list is then pushed back into the
 * relay so subscribers see the change. Equality compares id, title, stacking order, opacity,
 * current visibility and active state.
 */
package com.selbenex.pilotkit.service.map

import com.sytenix.mapping.layers.Layer
import com.jakewharton.rxrelay3.BehaviorRelay

abstract class AbstractMapLayer : MapLayer {
  override val isDownloaded: Boolean = false
  override var isExpanded: Boolean = false
  override val parentId: String = "NA"
  override val children: List<MapLayer> = listOf()
  override var zIndex: Int = 0
  override var isActiveLayer: Boolean = false
  /**
   * Starts as an empty list, so agsLayers and opacity have values before load() fills it.
   */
  protected val layers = BehaviorRelay.createDefault(listOf<Layer>())
  override val isVisible: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(true)

  abstract suspend fun load()

  override val agsLayers: List<Layer> get() = layers.value ?: emptyList()
  /**
   * Read from the first held Layer; with no layers loaded it reads as fully opaque, 1.0.
   */
  override val opacity: Float
    get() = agsLayers.firstOrNull()?.opacity ?: 1.0f

  /**
   * Mutates each Layer in place, re-emits the same list so relay subscribers are notified, and
   * only then publishes the new visibility.
   */
  override fun setVisible(visible: Boolean) {
    val layers = layers.value ?: listOf()
    layers.forEach { it.isVisible = visible }
    this.layers.accept(layers)

    isVisible.accept(visible)
  }

  override fun getIsVisible(): Boolean {
    return isVisible.value ?: true
  }

  override fun updateOpacity(opacity: Float) {
    val layers = layers.value ?: listOf()
    layers.forEach { it.opacity = opacity }
    this.layers.accept(layers)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as AbstractMapLayer

    if (id != other.id) return false
    if (title != other.title) return false
    if (zIndex != other.zIndex) return false
    if (opacity != other.opacity) return false
    if (isVisible.value != other.isVisible.value) return false
    if (isActiveLayer != other.isActiveLayer) return false

    return true
  }

  /**
   * Mixes the same six fields that equals compares, so equal layers produce equal hashes.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + title.hashCode()
    result = 31 * result + opacity.hashCode()
    result = 31 * result + (isVisible.value?.hashCode() ?: 0)
    result = 31 * result + zIndex.hashCode()
    result = 31 * result + isActiveLayer.hashCode()
    return result
  }
}
