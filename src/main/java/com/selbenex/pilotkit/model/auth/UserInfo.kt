/*
 * Holds a user's account details read from JSON. Only email is required; the other three fields
 * may be null.
 */
package com.selbenex.pilotkit.model.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfo(
    @Json(name = "agency_domain") val agencyDomain: String?,
    @Json(name = "agency_id") val agencyId: String?,
    val email: String,
    @Json(name = "user_sub") val userId: String?
) {
    companion object {
        const val CLIENT_ID = "account-mobile"
    }
}
