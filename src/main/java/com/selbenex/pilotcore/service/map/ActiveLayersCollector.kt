/*
 * Applies each new list of map layers to an ArcGIS map by comparing it, by id, with the service's
 * currentActiveLayers. A first pass removes layers that are gone and rebuilds those that changed
 * or belong to the always-reloaded types. A second pass inserts layers with new ids, then
 * currentActiveLayers is replaced by the new list. If any step throws, the fallback rebuilds the
 * operational layers from the whole list.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.mapping.ArcGISMap
import com.sytenix.mapping.layers.Layer
import com.selbenex.pilotkit.model.map.layer.DsFeatureLayer
import com.selbenex.pilotkit.model.map.layer.DsWebTileLayer
import com.selbenex.pilotkit.model.map.layer.ServiceGeodatabase
import com.selbenex.pilotkit.service.map.MapLayer

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

internal class ActiveLayersCollector(
    val service: ArcGisMapService
) : FlowCollector<Pair<ArcGISMap, MutableList<MapLayer>>> {

    override suspend fun emit(value: Pair<ArcGISMap, MutableList<MapLayer>>) {
        val map = value.first
        val layers = value.second
        try {
            // Sorting changes the caller's list in place, so both passes and the stored
            // currentActiveLayers see layers in ascending zIndex order.
            if (layers.size > 1) {
                layers.sortBy { it.zIndex }
            }

            // The first pass walks the previously applied layers, matched by id. An equal layer
            // that is not one of the always-reloaded types is left on the map untouched.
            for (activeLayer in service.currentActiveLayers) {
                val newLayer = layers.firstOrNull { it.id == activeLayer.id }
                when {
                    // Remove layer
                    newLayer == null -> {
                        activeLayer.agsLayers.forEach { agsLayer ->
                            map.operationalLayers.removeIf { it == agsLayer }
                        }
                    }
                    // Recreate layer if it changed or is of a type that is always reloaded
                    activeLayer != newLayer
                        || activeLayer is ServiceGeodatabase
                        || activeLayer is DsFeatureLayer
                        || activeLayer is DsWebTileLayer -> {
                        // The old Layer objects are removed before the new ones are added, so they
                        // do not stay on the map beside their replacements.
                        activeLayer.agsLayers.forEach { agsLayer ->
                            map.operationalLayers.removeIf { it == agsLayer }
                        }

                        newLayer.agsLayers.forEach { agsLayer ->
                            when {
                                // A layer is inserted at its zIndex only while that is below the
                                // list size. For example, zIndex 2 with five operational layers
                                // inserts at position 2, while zIndex 4 with three layers appends.
                                newLayer.zIndex < map.operationalLayers.size -> {
                                    map.operationalLayers.add(newLayer.zIndex, agsLayer)
                                }
                                else -> {
                                    map.operationalLayers.add(agsLayer)
                                }
                            }
                        }
                    }
                }
            }

            // The second pass adds only layers whose id had no match among the previous ones,
            // using the same insert-or-append placement.
            for (newActiveLayer in layers) {
                val activeLayer = service.currentActiveLayers.firstOrNull { it.id == newActiveLayer.id }
                if (activeLayer == null) {
                    newActiveLayer.agsLayers.forEach { agsLayer ->
                        when {
                            newActiveLayer.zIndex < map.operationalLayers.size -> {
                                map.operationalLayers.add(newActiveLayer.zIndex, agsLayer)
                            }
                            else -> {
                                map.operationalLayers.add(agsLayer)
                            }
                        }
                    }
                }
            }

            // Reached only if both passes finish. After an exception, the fallback replaces
            // currentActiveLayers once it has rebuilt the map.
            service.currentActiveLayers.clear()
            service.currentActiveLayers.addAll(layers)

        } catch (exception: Exception) {
            service.log.e("Error adding layers to map", exception)
            try {
                // The fallback drops the incremental approach. Everything on the map is cleared,
                // including layers this collector never added, and the map is rebuilt from the new
                // list in zIndex order.
                map.operationalLayers.clear()
                val agsLayers = mutableListOf<Layer>()
                layers.sortedBy { it.zIndex }.forEach { layer ->
                    agsLayers.addAll(layer.agsLayers)
                }
                map.operationalLayers.addAll(agsLayers)
                service.currentActiveLayers.clear()
                service.currentActiveLayers.addAll(layers)
            } catch (exception: Exception) {
                service.log.e("Error adding active layers to map - clear/addAll", exception)
            }
        }
    }

}
