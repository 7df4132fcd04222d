/*
 * Wraps the evidence backend's HTTP endpoints as RxJava Single calls generated from a private
 * Retrofit interface. Each agency call takes the domain, agency id and Authorization header from a
 * logged-in Session, then maps the JSON reply into a model through that model's fromJson. The
 * token call is separate: it posts a form to a Keycloak realm's token endpoint, trading the
 * AuthState's access token for another one. The Retrofit service is created from the holder's
 * instance on first use.
 */
package com.selbenex.evidencemedia.api

import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.common.retrofit.EvidenceHolder
import com.selbenex.evidencemedia.model.prepare.AccessToken
import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.prepare.Device
import com.selbenex.evidencemedia.model.prepare.IdRegex
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.pilotkit.model.auth.Environment

import io.reactivex.rxjava3.core.Single

import net.openid.appauth.AuthState

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

class PrepareApi(holder: EvidenceHolder) : EvidenceComponent {
    // Local.
    private val service by lazy { holder.retrofit.create(Service::class.java) }

    // <editor-fold desc="API.">
    private interface Service {
        /**
         * Absolute URLs with a {domain} placeholder replace any base URL on the holder's Retrofit,
         * so one client reaches each agency's own host; the query asks for active categories only.
         */
        @GET("https://{domain}/api/v2/agencies/{agencyId}/categories?includeInactive=false")
        fun categories(
                @Path("domain") domain: String,
                @Path("agencyId") agencyId: String,
                @Header("Authorization") authorization: String
        ): Single<Category.Json>

        /**
         * Any error from this lookup, not only a missing device, makes getDevice fall back to
         * register below. That request is built up front but only sent if the fallback is
         * subscribed, and both replies share the Device.Json1 shape, so one fromJson maps either.
         */
        @GET("https://{domain}/api/v1/agencies/{agencyId}/devices/serial/{serial}")
        fun device(
                @Path("domain") domain: String,
                @Path("agencyId") agencyId: String,
                @Path("serial") serial: String,
                @Header("Authorization") authorization: String
        ): Single<Device.Json1>

        @GET("https://{domain}/api/v1/agencies/{agencyId}/fields/evidence-id/validation-pattern")
        fun regex(
                @Path("domain") domain: String,
                @Path("agencyId") agencyId: String,
                @Header("Authorization") authorization: String
        ): Single<IdRegex.Json>

        @FormUrlEncoded
        @POST
        fun token(
                @Url url: String,
                @Field("client_id") clientId: String,
                @Field("grant_type") grantType: String,
                @Field("subject_token") subjectToken: String,
                @Field("requested_issuer") issuer: String,
                @Field("requested_token_type") tokenType: String
        ): Single<AccessToken>

        @Headers("X-Requested-With: XMLHttpRequest")
        @POST("https://{domain}/api/v1/agencies/{agencyId}/devices")
        fun register(
                @Path("domain") domain: String,
                @Path("agencyId") agencyId: String,
                @Header("Authorization") authorization: String,
                @Body device: Device.Json2
        ): Single<Device.Json1>
    }
    // </editor-fold>

    fun getCategories(session: Session.LoggedIn): Single<List<Category>> = service.categories(
            session.agencyDomain,
            session.agencyId,
            session.authorization
    ).map { json -> Category.fromJson(json) }

    // Falls back to registering the device when it cannot be fetched.
    fun getDevice(aircraftName: String, deviceId: String, session: Session.LoggedIn): Single<Device> = service.device(
            session.agencyDomain,
            session.agencyId,
            deviceId,
            session.authorization
    ).onErrorResumeWith(
            service.register(
                    session.agencyDomain,
                    session.agencyId,
                    session.authorization,
                    Device(deviceId).toJson(session, aircraftName)
            )
    ).map { json -> Device.fromJson(json) }

    /**
     * Same session-derived domain, agency and header as the other agency calls; turning the reply
     * into a usable pattern is left to IdRegex.fromJson.
     */
    fun getIdRegex(session: Session.LoggedIn): Single<IdRegex> = service.regex(
            session.agencyDomain,
            session.agencyId,
            session.authorization
    ).map { json -> IdRegex.fromJson(json) }

    fun getToken(environment: Environment, realm: String, state: AuthState): Single<AccessToken> {
        // Local.
        val path = "realms/$realm/protocol/openid-connect/token"
        // For realm "r1" the URL is keycloakUrl + "/realms/r1/protocol/openid-connect/token". No
        // Session is needed, and a null access token in the state goes out as an empty
        // subject_token rather than failing here.
        val url = "${environment.keycloakUrl}/$path"

        // Exchange the access token.
        return service.token(
                url,
                "account-mobile",
                "urn:ietf:params:oauth:grant-type:token-exchange",
                state.accessToken ?: "",
                "axon-mobile",
                "urn:ietf:params:oauth:token-type:access_token"
        )
    }
}
