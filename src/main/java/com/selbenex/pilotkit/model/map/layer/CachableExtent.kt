package com.selbenex.pilotkit.model.map.layer

/**
 * Plain-value map extent that keeps its spatial reference as a numeric id.
 *
 * @property spatialReference the numerical id of the spatial reference
 */
data class CachableExtent(
    val xMin: Double,
    val yMin: Double,
    val xMax: Double,
    val yMax: Double,
    val spatialReference: Int
) {
    companion object {
        /**
         * Zero-sized extent at the origin with spatial reference id 0.
         */
        val EMPTY = CachableExtent(0.0, 0.0, 0.0, 0.0, 0)
    }
}
