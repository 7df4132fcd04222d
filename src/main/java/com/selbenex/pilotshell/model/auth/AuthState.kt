/*
 * Represents authentication progress: a pilot refresh, a success or failure result for a pilot, or
 * no state.
 */
package com.selbenex.pilotshell.model.auth

import com.selbenex.pilotkit.model.storage.Pilot
import java.util.concurrent.TimeUnit

sealed interface AuthState {
    data class RefreshPilot(val pilot: Pilot) : AuthState

    sealed interface AuthResult : AuthState {
        val pilot: Pilot
    }

    data class Success(override val pilot: Pilot) : AuthResult {
        /**
         * Whole days left until expiry, truncated, so 36 hours ahead gives 1 and a past expiry
         * goes to zero or below; it is fixed when the object is built.
         */
        val remainingDays: Long = pilot.expiresAt?.let {
            TimeUnit.MILLISECONDS.toDays(it.time - System.currentTimeMillis())
        } ?: Long.MAX_VALUE
    }

    data class Failure(override val pilot: Pilot) : AuthResult

    data object None : AuthState
}
