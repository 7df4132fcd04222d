/*
 * Holds the Keycloak realm and identity-provider hints, read from JSON through Moshi.
 */
package com.selbenex.pilotcore.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginConfig(
    val idps: List<String>,
    val realm: String
)
