/*
 * Describes one layer in use; opacity defaults to 1f and visible defaults to true.
 */
package com.selbenex.pilotkit.model.map

data class ActiveLayer(
    val id: Int,
    val layerId: String,
    val title: String,
    val zIndex: Int,
    val opacity: Float = 1f,
    val visible: Boolean = true
)
