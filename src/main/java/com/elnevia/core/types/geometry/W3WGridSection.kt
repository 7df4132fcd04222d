package com.elnevia.core.types.geometry

import kotlinx.serialization.Serializable

/**
 * Represents a section of the elnevia grid
 *
 * @property lines A list of lines that make up the grid section
 */
@Serializable
data class W3WGridSection(
    val lines: List<W3WLine>
)
