/*
 * Turns the stored traffic layer map into a sorted list of row items for the screen. It writes
 * visibility changes back to that same store, so the list follows the store.
 */
package com.selbenex.pilotshell.ui.map.manager.traffic

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.storage.MapDefault
import com.selbenex.pilotkit.storage.TrafficLayer
import com.selbenex.pilotshell.common.PilotShellComponent

class TrafficLayersViewModel : ViewModel(), PilotShellComponent {

    //dependencies
    private val mapDefault: MapDefault by getKoin().rootScope.inject()

    //traffic layer live data
    val trafficLayers: LiveData<List<ViewTrafficLayerItem>> =
        mapDefault.trafficLayers
            .map { defaults ->
                defaults.entries
                    .sortedBy { it.key }
                    .flatMap { (key, value) ->
                        listOf(ViewTrafficLayerItem(key, value))
                    }
            }
            .toLiveData()

    fun toggleVisibility(trafficLayer: TrafficLayer, shouldBeVisible: Boolean) {
        mapDefault.setTrafficLayerVisibility(trafficLayer, shouldBeVisible)
    }

    fun clearFlightPath() {
        // MapService is looked up on each call rather than injected like mapDefault.
        getKoin().rootScope.get<MapService>().clearFlightPath()
    }
}
