/*
 * Carries one non-null feature layer id, so null can't be passed.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class HubGetFeaturesRequest(
    val featureLayerId: String,
)
