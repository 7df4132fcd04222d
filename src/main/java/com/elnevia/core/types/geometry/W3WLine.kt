package com.elnevia.core.types.geometry

import kotlinx.serialization.Serializable

/**
 * Represents a line joining two sets of coordinates
 *
 * @property start The coordinates where the line starts
 * @property end The coordinates where the line ends
 */
@Serializable
data class W3WLine(
    val start: W3WCoordinates,
    val end: W3WCoordinates
)
