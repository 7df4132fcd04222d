/*
 * Holds a signed-in pilot's profile, tokens and service URLs, with sensitive values wrapped in
 * EncryptedString, and derives the auth header, Environment, initials and display name once at
 * construction. The companion turns a Json2 auth response into a Pilot: one overload builds a
 * fresh Pilot from the response plus an Environment and SSO state, the other refreshes an existing
 * Pilot while keeping its id, org id, call sign, last-used selections, SSO state and URLs. Json1
 * and Json2 are Moshi-generated payload shapes.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.auth.Environment
import com.selbenex.pilotkit.model.device.DeviceType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.openid.appauth.AuthState
import java.util.Date

@JsonClass(generateAdapter = true)
data class Pilot(
    val id: String,
    val avatarUrl: String?,
    val callSign: EncryptedString,
    val email: EncryptedString,
    val expiresAt: Date?,
    val lastDeviceType: DeviceType?,
    val lastUseCaseMode: UseCaseMode?,
    val lastMissionId: String?,
    val lastCoaId: String?,
    val nameFirst: EncryptedString,
    val nameLast: EncryptedString,
    val orgId: String,
    val orgName: EncryptedString,
    val pin: EncryptedString,
    val ssoState: AuthState?,
    val tokenId: EncryptedString,
    val tokenRefresh: EncryptedString,
    val accountsUrl: EncryptedString,
    val apiUrl: EncryptedString,
    val dsrHubUrl: EncryptedString,
    val keycloakUrl: EncryptedString,
    val opsHubUrl: EncryptedString,
    val webUrl: EncryptedString,
    val lastFlightTypeId: String?
) {
    /**
     * Computed in the constructor, so a copy() with a new tokenId also gets a matching header.
     */
    val authorization: String = "Bearer ${tokenId.value}"

    /**
     * Rebuilt from the six wrapped URL fields, so it always mirrors them, including after copy().
     */
    val environment: Environment = Environment(
        accountsUrl = accountsUrl.value,
        apiUrl = apiUrl.value,
        dsrHubUrl = dsrHubUrl.value,
        keycloakUrl = keycloakUrl.value,
        opsHubUrl = opsHubUrl.value,
        webUrl = webUrl.value
    )

    /**
     * isNotBlank guarantees first() has a character. Example: "Ada"/"Lovelace" gives "AL"; only
     * "Ada" gives "Ad"; both blank gives an empty string.
     */
    val initials: String = when {
        nameFirst.value.isNotBlank() && nameLast.value.isNotBlank() -> {
            "${nameFirst.value.first()}${nameLast.value.first()}"
        }
        nameFirst.value.isNotBlank() -> {
            nameFirst.value.take(2)
        }
        nameLast.value.isNotBlank() -> {
            nameLast.value.take(2)
        }
        else -> ""
    }

    /**
     * Example: "Ada"/"Lovelace" gives "Ada Lovelace", only "Ada" gives "Ada", otherwise the last
     * name is returned as is, even if blank.
     */
    val name: String = when {
        nameFirst.value.isNotBlank() && nameLast.value.isNotBlank() -> {
            "${nameFirst.value} ${nameLast.value}"
        }
        nameFirst.value.isNotBlank() -> {
            nameFirst.value
        }
        else -> nameLast.value
    }

    companion object {
        const val IdColumn = "id"
        /**
         * Shared by both fromJson overloads to parse orgLicenseExpires; the pattern carries no
         * time zone.
         */
        private val formatter = DateFormatter("yyyy-MM-dd'T'HH:mm:ss")

        /**
         * Refresh path. If the id token or licence expiry is missing, previous is returned
         * untouched; otherwise profile fields and tokens are replaced. A missing refresh token
         * becomes an empty string rather than keeping the old one.
         */
        fun fromJson(json: Json2, previous: Pilot): Pilot {
            // Once this check passes, userAttributes is smart-cast to non-null for the copy below.
            if (json.idToken == null || json.userAttributes?.orgLicenseExpires == null) {
                return previous
            }
            return previous.copy(
                avatarUrl = json.userAttributes.profileImageUrlThumb,
                email = EncryptedString(json.userAttributes.email),
                expiresAt = formatter.parse(json.userAttributes.orgLicenseExpires),
                nameFirst = EncryptedString(json.userAttributes.firstName),
                nameLast = EncryptedString(json.userAttributes.lastName),
                orgName = EncryptedString(json.userAttributes.orgName),
                pin = EncryptedString(json.userAttributes.pin),
                tokenId = EncryptedString(json.idToken),
                tokenRefresh = EncryptedString(json.refreshToken ?: "")
            )
        }

        /**
         * First-login path. Returns null if the id token, the user attributes or the licence
         * expiry is missing. The last-used device, mode, mission, COA and flight type start as
         * null.
         */
        fun fromJson(json: Json2, environment: Environment, ssoState: AuthState?): Pilot? {
            if (json.idToken == null) {
                return null
            }
            if (json.userAttributes == null) {
                return null
            }
            if (json.userAttributes.orgLicenseExpires == null) {
                return null
            }
            return Pilot(
                id = json.userAttributes.id,
                avatarUrl = json.userAttributes.profileImageUrlThumb,
                callSign = EncryptedString(json.userAttributes.name),
                email = EncryptedString(json.userAttributes.email),
                expiresAt =formatter.parse(json.userAttributes.orgLicenseExpires),
                lastDeviceType = null,
                lastUseCaseMode = null,
                lastMissionId = null,
                lastCoaId = null,
                nameFirst = EncryptedString(json.userAttributes.firstName),
                nameLast = EncryptedString(json.userAttributes.lastName),
                orgId = json.userAttributes.orgId,
                orgName = EncryptedString(json.userAttributes.orgName),
                pin = EncryptedString(json.userAttributes.pin),
                ssoState = ssoState,
                tokenId = EncryptedString(json.idToken),
                tokenRefresh = EncryptedString(json.refreshToken ?: ""),
                accountsUrl = EncryptedString(environment.accountsUrl),
                apiUrl = EncryptedString(environment.apiUrl),
                dsrHubUrl = EncryptedString(environment.dsrHubUrl),
                keycloakUrl = EncryptedString(environment.keycloakUrl),
                opsHubUrl = EncryptedString(environment.opsHubUrl),
                webUrl = EncryptedString(environment.webUrl),
                lastFlightTypeId = null
            )
        }
    }

    @JsonClass(generateAdapter = true)
    data class Json1(
        val id: String,
        val idToken: String,
        val profile: Profile,
        val refreshToken: String
    ) {
        @JsonClass(generateAdapter = true)
        data class Profile(
            val color: String?,
            val email: String,
            val firstName: String,
            val lastName: String,
            val orgId: String,
            val orgName: String,
            val orgLicenseExpires: Date?,
            val devicePin: String
        )
    }

    /**
     * fromJson reads only idToken, refreshToken and userAttributes; authComplete and authSession
     * are carried but not consulted there.
     */
    @JsonClass(generateAdapter = true)
    data class Json2(
        val authComplete: Boolean,
        val authSession: String?,
        val idToken: String?,
        val refreshToken: String?,
        val userAttributes: UserAttributes?
    ) {
        /**
         * orgLicenseExpires and profileImageUrlThumb default to null so payloads without them
         * still parse.
         */
        @JsonClass(generateAdapter = true)
        data class UserAttributes(
            val email: String,
            val firstName: String,
            val id: String,
            val lastName: String,
            val orgId: String,
            val orgName: String,
            val orgLicenseExpires: String? = null,
            val pin: String,
            val profileImageUrlThumb: String? = null
        ) {
            /**
             * Excluded from Moshi because it is derived. It follows the same blank-name rule as
             * Pilot.name and supplies a new Pilot's callSign.
             */
            @Json(ignore = true)
            val name: String
                get() = when {
                    firstName.isNotBlank() && lastName.isNotBlank() -> {
                        "$firstName $lastName"
                    }
                    firstName.isNotBlank() -> {
                        firstName
                    }
                    else -> lastName
                }
        }
    }
}
