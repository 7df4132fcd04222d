/*
 * Immutable room description holding the room id, room pin and server URL.
 */
package com.selbenex.pilotkit.model.streaming

data class  StreamingConnectionConfiguration(
    val roomId: Long,
    val roomPin: String,
    val serverUrl: String
)
