/*
 * Exposes five vector tile layer sources, including dark variants, as strings.
 */
package com.selbenex.pilotkit.model.map

interface VectorTileLayers {
    val navigation: String
    val topographic: String
    val world: String
    val darkOverlay: String
    val dark: String
}
