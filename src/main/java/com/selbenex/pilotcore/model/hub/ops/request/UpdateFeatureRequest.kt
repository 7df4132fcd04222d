/*
 * Only name is nullable, and the other five String fields must be non-null.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class UpdateFeatureRequest(
    val featureId: String,
    val name: String?,
    val description: String,
    val geometry: String,
    val symbolId: String,
    val customSymbolId: String,
)
