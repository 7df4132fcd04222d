/*
 * Maps the JSON "access_token" field through a generated Moshi adapter.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessToken(
    @Json(name = "access_token")
    val accessToken: String
)
