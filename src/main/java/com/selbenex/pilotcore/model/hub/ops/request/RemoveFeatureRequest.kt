/*
 * Wraps one non-null feature id, and equality compares that id alone.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class RemoveFeatureRequest(
    val featureId: String,
)
