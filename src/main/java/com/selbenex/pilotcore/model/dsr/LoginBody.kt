package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonClass

/**
 * JSON object with one required string field, password.
 */
@JsonClass(generateAdapter = true)
internal class LoginBody(
    val password: String
)
