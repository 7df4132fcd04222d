// Stand-in for the ElneVia SDK's W3WCoordinates: a latitude and longitude pair.
package com.elnevia.core.types.geometry

import kotlinx.serialization.Serializable

@Serializable
data class W3WCoordinates(
    val lat: Double,
    val lng: Double
)
