/*
 * Exposes two tile layer sources, hill shade and world, as strings.
 */
package com.selbenex.pilotkit.model.map

interface TileLayers {
    val hillShade: String
    val world: String
}
