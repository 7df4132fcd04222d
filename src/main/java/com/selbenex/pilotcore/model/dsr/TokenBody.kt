package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonClass

/**
 * JSON object with one required string field, token.
 */
@JsonClass(generateAdapter = true)
internal class TokenBody(
    val token: String
)
