/*
 * Orders map layers by ascending zIndex; layers with equal zIndex compare as zero.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.service.map.MapLayer

internal class LayerZIndexComparator : Comparator<MapLayer> {
  override fun compare(first: MapLayer, second: MapLayer): Int {
    return first.zIndex.compareTo(second.zIndex)
  }
}
