/*
 * Represents biometric authentication steps, from the readiness check through auth or enrollment
 * attempts to failure or cancellation.
 */
package com.selbenex.pilotshell.model.auth

import com.selbenex.pilotkit.model.storage.Pilot

sealed interface BiometricState {
    /**
     * True for every state except CheckReadiness.
     */
    val isReady: Boolean
        get() = this !is CheckReadiness

    data object CheckReadiness : BiometricState
    data object HardwareReady : BiometricState
    data class TryAuth(val pilot: Pilot) : BiometricState
    data class TryEnroll(val pilot: Pilot) : BiometricState
    data object AuthFailed : BiometricState
    data object Cancelled : BiometricState
}
