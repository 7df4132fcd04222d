/*
 * Holds a sign-in result: an email plus tokens and expiry taken from an AppAuth AuthState, with
 * realm and ssoState marked @Transient and so kept out of JSON.
 */
package com.selbenex.pilotcore.model.auth

import com.squareup.moshi.JsonClass
import net.openid.appauth.AuthState
import java.util.Date

@JsonClass(generateAdapter = true)
data class LoginResponse(
    @Transient val realm: String = "",
    @Transient val ssoState: AuthState = AuthState(),
    val email: String,
    val accessToken: String?,
    val idToken: String?,
    val refreshToken: String?,
    val expires: Date?,
) {
    /**
     * Copies the tokens as state holds them at call time; accessTokenExpirationTime in epoch
     * milliseconds becomes a Date, and a null time stays null.
     */
    constructor(config: LoginConfig, email: String, state: AuthState) : this(
        realm = config.realm,
        ssoState = state,
        email = email,
        accessToken = state.accessToken,
        idToken = state.idToken,
        refreshToken = state.refreshToken,
        expires = state.accessTokenExpirationTime?.let { Date(it) }
    )
}
