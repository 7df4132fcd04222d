package com.selbenex.pilotcore.model.map

import com.sytenix.geometry.Point

/**
 * Immutable map state snapshot.
 */
data class ArcGisMapState(
    val pilotPoint: Point? = null,
    val dronePoint: Point? = null,
    val isLocked: Boolean = false
)
