/*
 * Sends password logins, MFA codes and token refreshes to AuthApi. login and mfa turn every
 * upstream error into a PilotResponse.Failure value, so callers branch on the result type instead
 * of handling onError. Both subscribe on Threads.ioScheduler. refresh is passed through unchanged.
 */
package com.selbenex.pilotcore.model.auth

import com.selbenex.pilotcore.api.AuthApi
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.model.storage.Pilot

import io.reactivex.rxjava3.core.Single

internal class Cognito(
    private val authApi: AuthApi
) {
    fun login(
        basic: OrganizationResponse.Basic,
        email: String,
        password: String
    ): Single<PilotResponse> {
        // onErrorReturn sits before subscribeOn, so it catches failures from postLogin on whatever
        // thread they occur; the Single itself then never signals onError.
        return authApi.postLogin(basic.environment, basic.either, email, password)
            .onErrorReturn {
                PilotResponse.Failure(it)
            }
            .subscribeOn(Threads.ioScheduler)
    }

    fun mfa(
        basic: OrganizationResponse.Basic,
        mfaCode: String,
        response: PilotResponse.MultiFactor
    ): Single<PilotResponse> {
        return authApi.postMfa(basic.environment, basic.either, mfaCode, response)
            .onErrorReturn {
                PilotResponse.Failure(it)
            }
            .subscribeOn(Threads.ioScheduler)
    }

    /**
     * No error mapping or scheduler is applied here, so failures reach the subscriber as onError,
     * on whatever thread authApi uses.
     */
    fun refresh(pilot: Pilot): Single<Pilot> {
        return authApi.postRefresh(pilot)
    }
}
