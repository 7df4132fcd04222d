/*
 * Mutable TURN server entry that pairs an address with a username and credential.
 */
package com.selbenex.pilotkit.model.streaming

data class TURNServerConfig(
    var address: String,
    var credential: String,
    var username: String
)
