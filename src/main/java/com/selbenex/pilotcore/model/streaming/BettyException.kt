/*
 * Exception that carries the response of a request that reported an error.
 */
package com.selbenex.pilotcore.model.streaming

import com.selbenex.pilotcore.model.streaming.messages.BettyResponse

class BettyException(val request: BettyResponse) : Exception("Request ${request.transaction} reported an error")
