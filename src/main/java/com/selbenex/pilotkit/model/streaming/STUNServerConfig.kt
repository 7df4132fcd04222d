/*
 * Mutable holder for a single STUN server address used in streaming settings.
 */
package com.selbenex.pilotkit.model.streaming

data class STUNServerConfig(
    var address: String
)
