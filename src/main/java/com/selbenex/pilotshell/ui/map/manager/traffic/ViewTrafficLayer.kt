/*
 * Pairs each traffic layer with its localized label resource. These are the same string ids the
 * row holder picks for its label.
 */
package com.selbenex.pilotshell.ui.map.manager.traffic

import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotshell.R

/**
 * Traffic layer to be displayed in the UI
 */
enum class ViewTrafficLayer(
    val resource: Resource
) {
    Drone(LocalizedResource(R.string.traffic_layer_drone)),
    SafeSky(LocalizedResource(R.string.traffic_layer_safesky)),
    OpsMission(LocalizedResource(R.string.traffic_layer_ops_mission))
}
