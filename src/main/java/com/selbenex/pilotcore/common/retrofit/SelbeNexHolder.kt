/*
 * Builds the Retrofit client for the main API. On each request, intercept adds an appId header and
 * the logger then records the request line. When a server answers 401, OkHttp calls authenticate,
 * which refreshes the pilot through AuthService and resends the request once with the new bearer
 * token. The serializer's converter is tried before the scalars converter, because Retrofit uses
 * the first factory that accepts a type. getApiUrl builds absolute, versioned URLs from an
 * environment or a pilot.
 */
package com.selbenex.pilotcore.common.retrofit

import android.content.Context
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.extension.appId
import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.Environment
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.system.Serializer
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class SelbeNexHolder(
    authService: Lazy<AuthService>,
    context: Context,
    okHttpClient: OkHttpClient,
    serializer: Serializer
) : RetrofitHolder(), Authenticator, Interceptor, PilotCoreComponent {
    private val appId: String = context.appId
    /**
     * Delegating to the Lazy means AuthService is not resolved while this holder is constructed,
     * only on the first authenticate call.
     */
    private val authService: AuthService by authService

    private val logger = HttpLoggingInterceptor { message ->
        message
            .chunked(2000)
            .forEach { DsLog.d(it, tag = "OkHttp") }
    }.apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    /**
     * Application interceptors run in the order they are added, so the appId header is added
     * before the logger sees the request.
     */
    private val client = okHttpClient
        .newBuilder()
        .addInterceptor(this)
        .addInterceptor(logger)
        .authenticator(this)
        .build()

    override val retrofit: Retrofit = Retrofit.Builder()
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Threads.ioScheduler))
        .addConverterFactory(serializer.factory)
        .addConverterFactory(ScalarsConverterFactory.create())
        .baseUrl("https://api.flightops.example")
        .client(client)
        .build()

    companion object {
        const val AUTHORIZATION = "Authorization"

        const val ORG_ID = "orgId"

        fun getApiUrl(environment: Environment, path: String): String = "${environment.apiUrl}/v1/$path"
        fun getApiUrl(pilot: Pilot, path: String): String = "${pilot.apiUrl.value}/v1/$path"
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request
        var newRequest: Request? = null

        // Retry only once, and only for requests that carried a bearer token
        if (request.hasBearer && response.priorResponse == null) {
            // blockingGet holds the OkHttp call thread until the refresh finishes. Any exception
            // becomes null, authenticate then returns null, and OkHttp gives the 401 response back
            // to the caller.
            val token = try {
                authService.refreshPilot().blockingGet().tokenId.value
            } catch (e: Exception) {
                null
            }

            if (token != null) {
                newRequest = request
                    .newBuilder()
                    .header(AUTHORIZATION, "Bearer $token")
                    .build()
            }
        }

        return newRequest
    }

    /**
     * addHeader appends rather than replaces, so a request that already has an appId header will
     * carry two.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain
        .request()
        .newBuilder()
        .addHeader("appId", appId)
        .build()
        .let(chain::proceed)

    /**
     * False when the header is absent. The "Bearer" prefix match is case-sensitive.
     */
    private inline val Request.hasBearer: Boolean
        get() = header(AUTHORIZATION)?.startsWith("Bearer") ?: false
}
