/*
 * Carries one ICE server's URL string with an optional username and credential.
 */
package com.selbenex.pilotkit.model

data class IceServerDocument(
    val credential: String?,
    val urls: String,
    val username: String?
)
