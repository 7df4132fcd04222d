/*
 * Holds the layer id, name, description, geometry and symbol ids for adding one feature.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class AddFeatureRequest constructor(
    val featureLayerId: String,
    val name: String,
    val description: String,
    val geometry: String,
    val symbolId: String,
    val customSymbolId: String
)
