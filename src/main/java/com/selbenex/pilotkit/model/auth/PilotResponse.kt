/*
 * Maps a parsed Pilot.Json2 reply to a logged-in Success, a MultiFactor challenge holding the
 * email, org id and session for the next call, or a Failure. The second fromJson reuses the first
 * by wrapping the challenge email as a Right, so follow-up replies meet the same rules.
 */
package com.selbenex.pilotkit.model.auth

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import net.openid.appauth.AuthState
import java.text.ParseException

sealed interface PilotResponse {
    data class Success(val pilot: Pilot, val organization: Organization?): PilotResponse
    data class Failure(val throwable: Throwable): PilotResponse
    data class MultiFactor(
        val email: String,
        val orgId: String,
        val session: String
    ): PilotResponse

    companion object {
        @Throws(ParseException::class)
        fun fromJson(
            json: Pilot.Json2,
            organization: Either<Organization, String>,
            environment: Environment,
            id: Either<AuthState, String>
        ): PilotResponse {
            // orgId takes the id of a Left Organization or the Right string as is; only the
            // MultiFactor branch uses it.
            val orgId = when (organization) {
                is Either.Left -> organization.left.id
                is Either.Right -> organization.right
            }

            // The auth state is only available when the id is a Left; otherwise the pilot is parsed without one.
            val authState = if (id is Either.Left) id.left else null
            val pilot = Pilot.fromJson(json, environment, authState)

            return when {
                // Success is checked first, so a complete reply wins over a session; the
                // organization passes through only when it was a Left.
                json.authComplete && pilot != null -> {
                    Success(pilot, if (organization is Either.Left) organization.left else null)
                }

                // A challenge is recognised only when the id was a Right email string; a session
                // paired with an AuthState id falls through to Failure.
                json.authSession != null && id is Either.Right -> {
                    MultiFactor(id.right, orgId, json.authSession)
                }

                else -> {
                    Failure(IllegalStateException("Invalid pilot response"))
                }
            }
        }

        @Throws(ParseException::class)
        fun fromJson(
            json: Pilot.Json2,
            organization: Either<Organization, String>,
            environment: Environment,
            factor: MultiFactor
        ): PilotResponse = fromJson(
            json,
            organization,
            environment,
            right(factor.email)
        )
    }
}
