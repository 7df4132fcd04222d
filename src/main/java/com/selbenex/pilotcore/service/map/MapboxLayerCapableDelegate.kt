/*
 * Turns a fixed id-to-name table into web tile layers, each pointing at a WMTS endpoint built from
 * the Mapbox user id, layer id and access token. Each layer is loaded, and then the list is
 * published through a relay that starts out empty.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.map.layer.DsWebTileLayer
import com.selbenex.pilotkit.service.map.MapboxLayerCapable
import com.selbenex.swift.model.Mapbox
import com.jakewharton.rxrelay3.BehaviorRelay

class MapboxLayerCapableDelegate: MapboxLayerCapable {
    companion object {
        const val STREET_ADDRESSES_LAYER_ID = "cmp5kn4bp000g01s8acrbcps1"

        val MAPBOX_LAYERS = mapOf(
            STREET_ADDRESSES_LAYER_ID to "Street Addresses",
        )
    }

    override val mapboxLayers = BehaviorRelay.createDefault<List<DsWebTileLayer>>(emptyList())

    override suspend fun loadMapboxLayers() {
        // The whole list replaces the previous value at once, so subscribers see either the empty
        // start or the full set.
        mapboxLayers.accept(
            MAPBOX_LAYERS.map { (layerId, name) ->
                DsWebTileLayer(
                    layerId,
                    "https://api.mapbox.com/styles/v1/${Mapbox.getUserId()}/$layerId/wmts?access_token=${Mapbox.getAccessToken()}",
                    name,
                ).also {
                    it.load()
                }
            }
        )
    }
}
