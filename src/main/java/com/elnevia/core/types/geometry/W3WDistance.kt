package com.elnevia.core.types.geometry

import kotlinx.serialization.Serializable

/**
 * Represents a distance.
 *
 * @property distance The distance amount
 */
@Serializable
data class W3WDistance(
    val distance: Double
)
