/*
 * Holds the single Long id that response data objects carry.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BettyResponseData(val id: Long)
