/*
 * Holds the map-layer UI focus in a relay that starts at None and replays the latest focus to each
 * subscriber; setFocus pushes a new value.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.service.map.MapLayerUiFocus
import com.selbenex.pilotkit.service.map.MapLayerUiService
import com.jakewharton.rxrelay3.BehaviorRelay

class MapLayerUiServiceImp : MapLayerUiService {
    override val uiFocus = BehaviorRelay.createDefault<MapLayerUiFocus>(MapLayerUiFocus.None)

    override fun setFocus(focus: MapLayerUiFocus) = uiFocus.accept(focus)
}
