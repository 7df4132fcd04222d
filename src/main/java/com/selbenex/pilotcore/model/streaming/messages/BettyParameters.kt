/*
 * Mutable holder for a token, session id and handle id, each null until set.
 */
package com.selbenex.pilotcore.model.streaming.messages

data class BettyParameters(
    var token: String? = null,
    var sessionId: Long? = null,
    var handleId: Long? = null
)
