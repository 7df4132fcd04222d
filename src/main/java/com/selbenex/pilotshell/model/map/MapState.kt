/*
 * Immutable snapshot of a map layer's focus plus its connection, lock, maximized, primary and
 * secondary flags.
 */
package com.selbenex.pilotshell.model.map

import com.selbenex.pilotkit.service.map.MapLayerUiFocus

data class MapState(
    val focus: MapLayerUiFocus,
    val isConnected: Boolean,
    val isLocked: Boolean,
    val isMaximized: Boolean,
    val isPrimary: Boolean,
    val isSecondary: Boolean
)
