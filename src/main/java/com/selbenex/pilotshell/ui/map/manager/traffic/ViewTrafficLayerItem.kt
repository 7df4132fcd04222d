/*
 * Pairs a traffic layer with a flag for whether it is shown.
 */
package com.selbenex.pilotshell.ui.map.manager.traffic

import com.selbenex.pilotkit.storage.TrafficLayer

data class ViewTrafficLayerItem(
    val trafficLayer: TrafficLayer,
    val isVisible: Boolean
)
