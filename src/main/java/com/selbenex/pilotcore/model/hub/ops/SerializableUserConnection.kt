/*
 * Pairs a user id with a connection id as plain string data.
 */
package com.selbenex.pilotcore.model.hub.ops

data class SerializableUserConnection(
    val userId: String,
    val connectionId: String
)
