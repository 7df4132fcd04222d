/*
 * Join result: a success flag, optional error text and optional drone metadata.
 */
package com.selbenex.pilotcore.model.hub.ops

data class JoinDroneResponse(val error: String?, val success: Boolean, val hubDrone: SerializableOpsHubDroneMetadata?)
