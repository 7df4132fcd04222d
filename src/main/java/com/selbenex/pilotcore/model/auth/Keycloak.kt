/*
 * Runs the OpenID Connect authorization-code flow against a Keycloak realm through AppAuth, then
 * registers the result with AuthApi. login chains four Singles: fetch the realm's discovery
 * document, open the browser through an IntentLauncher and wait for the redirect, exchange the
 * code for tokens, and read user info before posting the login. refresh reuses the same AuthState,
 * refreshing its tokens before asking for the SSO config and user info. One AuthState object is
 * changed in place by each step and passed along, so later steps read the tokens written by
 * earlier ones. A failure at any step ends the chain with onError.
 */
package com.selbenex.pilotcore.model.auth

import android.content.Context
import android.net.Uri

import com.selbenex.pilotcore.R
import com.selbenex.pilotcore.api.AuthApi
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.auth.Environment
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.model.auth.UserInfo
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.model.ui.ResultListener
import com.selbenex.pilotkit.ui.IntentLauncher

import io.reactivex.rxjava3.core.Single

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

/**
 * Scopes sent with every authorization request; "openid" asks for an OpenID Connect login, and
 * "email" asks for the address that later feeds LoginResponse.
 */
private val Scopes = listOf(
    "openid",
    "email"
)

internal class Keycloak(
    private val authApi: AuthApi,
    context: Context
) {
    private val authService = AuthorizationService(context)

    private val redirectUri = Uri.Builder()
        .authority(context.packageName)
        .path(context.getString(R.string.app_signature))
        .scheme("msauth")
        .build()

    fun login(
        launcher: IntentLauncher,
        environment: Environment,
        either: Either<Organization, String>,
        config: LoginConfig
    ): Single<OrganizationResponse> {
        return getServiceConfig(environment, config)
            .flatMap {
                launchIdp(launcher, config, it)
            }
            .flatMap {
                swapCode(it)
            }
            .flatMap {
                updateApi(environment, either, config, it)
            }
    }

    private fun getServiceConfig(
        environment: Environment,
        config: LoginConfig
    ): Single<AuthorizationServiceConfiguration> {
        // With keycloakUrl K and realm "acme", the issuer is "K/realms/acme". AppAuth appends the
        // well-known openid-configuration path to it to fetch endpoints.
        return Single.create { emitter ->
            val uri = Uri.parse("${environment.keycloakUrl}/realms/${config.realm}")

            AuthorizationServiceConfiguration
                .fetchFromIssuer(uri) { serviceConfiguration, throwable ->
                    if (throwable != null) {
                        emitter.onError(throwable)
                        return@fetchFromIssuer
                    }

                    if (serviceConfiguration == null) {
                        emitter.onError(NullPointerException("Bad config"))
                        return@fetchFromIssuer
                    }

                    emitter.onSuccess(serviceConfiguration)
                }
        }
    }

    private fun launchIdp(
        launcher: IntentLauncher,
        config: LoginConfig,
        service: AuthorizationServiceConfiguration
    ): Single<AuthState> {
        // Kept outside create so doFinally can unregister the listener after success, error or
        // disposal; it stays null if create never ran.
        var resultListener: ResultListener? = null

        return Single.create<AuthState> { emitter ->
            val intent = authService.createCustomTabsIntentBuilder()
                .setEphemeralBrowsingEnabled(true)
                .build()

            val params = mutableMapOf<String, String>()

            // Only the first configured identity provider is sent as a hint, and any others are
            // ignored. For example, idps ["corp", "social"] sends kc_idp_hint=corp. An empty list
            // sends no hint.
            if (config.idps.isNotEmpty()) {
                params["kc_idp_hint"] = config.idps.first()
            }

            val request = AuthorizationRequest.Builder(
                    service,
                    "account-mobile",
                    ResponseTypeValues.CODE,
                    redirectUri
                )
                .setAdditionalParameters(params.toMap())
                .setPrompt("login")
                .setScopes(Scopes)
                .build()

            val listener = ResultListener {
                if (it == null) {
                    emitter.onError(NullPointerException("Invalid IDP response"))
                    return@ResultListener
                }

                // AppAuth puts either a response or an exception into the result intent. A missing
                // response is reported with the exception if one exists, otherwise with a generic
                // error.
                val ex = AuthorizationException.fromIntent(it)
                val response = AuthorizationResponse.fromIntent(it)

                if (response == null) {
                    emitter.onError(ex ?: NullPointerException("Unknown IDP error"))
                    return@ResultListener
                }

                val state = AuthState(response, ex)

                emitter.onSuccess(state)
            }

            // Registered before the browser is started so that the result cannot arrive while no
            // listener exists.
            launcher.addResultListener(listener)

            resultListener = listener

            val intentRequest = authService.getAuthorizationRequestIntent(request, intent)

            launcher.startForResult(intentRequest)
        }.doFinally {
            resultListener?.let { launcher.removeResultListener(it) }
        }
    }

    private fun swapCode(state: AuthState): Single<AuthState> {
        return Single.create { emitter ->
            val request = state.lastAuthorizationResponse?.createTokenExchangeRequest()

            if (request == null) {
                emitter.onError(IllegalStateException())
                return@create
            }

            authService.performTokenRequest(request) { response, ex ->
                state.update(response, ex)

                if (response == null) {
                    emitter.onError(ex ?: NullPointerException("No tokens"))
                    return@performTokenRequest
                }

                emitter.onSuccess(state)
            }
        }
    }

    private fun updateApi(
        environment: Environment,
        either: Either<Organization, String>,
        config: LoginConfig,
        state: AuthState
    ): Single<OrganizationResponse> {
        // User info needs the access token from swapCode; its email is sent with the config and
        // the token state as one LoginResponse.
        return userInfo(state).flatMap {
            authApi.postLogin(
                environment,
                either,
                LoginResponse(
                    config = config,
                    email = it.email,
                    state = state
                )
            )
        }.map {
            // Maps the pilot result to an organization result. A MultiFactor answer is turned into
            // an error, because this flow cannot prompt for an MFA code.
            when (it) {
                is PilotResponse.Failure -> OrganizationResponse.Failure(
                    it.throwable
                )
                is PilotResponse.MultiFactor -> throw IllegalStateException(
                    "MFA not allowed"
                )
                is PilotResponse.Success -> OrganizationResponse.Success(
                    it
                )
            }
        }
    }

    fun refresh(pilot: Pilot, state: AuthState): Single<Pilot> {
        // Tokens are refreshed first so that the userInfo call below uses the new access token.
        return refreshTokens(state)
            .flatMap {
                authApi.getSsoConfig(pilot.environment, pilot.orgId)
            }
            .flatMap { (config) ->
                val ssoConfig = config ?: throw IllegalStateException("No config")

                userInfo(state).map {
                    LoginResponse(
                        config = ssoConfig,
                        email = it.email,
                        state = state
                    )
                }
            }
            .flatMap {
                authApi.postRefresh(pilot, it)
            }
    }

    private fun refreshTokens(state: AuthState): Single<AuthState>
        = Single.create { emitter ->
            authService.performTokenRequest(state.createTokenRefreshRequest()) {
                    response, ex ->
                state.update(response, ex)

                // Success is decided only by the absence of an exception. The state has already
                // been updated either way.
                if (ex != null) {
                    emitter.onError(ex)
                    return@performTokenRequest
                }

                emitter.onSuccess(state)
            }
        }

    // Requests user info only when the state has both an access token and a userinfo endpoint from
    // the discovery document. Otherwise it returns an error without any network call.
    fun userInfo(state: AuthState?): Single<UserInfo>
        = state
        .run {
            val token = state?.accessToken
            val uri = state?.authorizationServiceConfiguration?.discoveryDoc?.userinfoEndpoint

            when {
                token != null && uri != null -> authApi.getUserInfo(token, uri)
                else -> Single.error(IllegalArgumentException("Invalid state"))
            }
        }
}
