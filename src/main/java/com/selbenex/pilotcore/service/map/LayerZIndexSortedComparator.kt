/*
 * Orders map layers by ascending zIndex, so lower values sort before higher ones.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.service.map.MapLayer

internal class LayerZIndexSortedComparator : Comparator<MapLayer> {
  override fun compare(first: MapLayer, second: MapLayer): Int {
    return first.zIndex.compareTo(second.zIndex)
  }
}
