/*
 * Sealed set of states an import can report: started, invalid parameters, per-app progress with a
 * profile count, three completion outcomes, or failure with its cause.
 */
package com.selbenex.pilotkit.model.auth

sealed interface ImportStatus {
    object Started: ImportStatus
    object FailedInvalidParams: ImportStatus
    data class InProgress(val appName: String, val appPackageName: String, val numProfiles: Int): ImportStatus
    object CompleteNoPilots: ImportStatus
    object CompleteNoCompatibleApps: ImportStatus
    data class Complete(val numProfiles: Int, val numApps: Int): ImportStatus
    data class Failed(val t: Throwable): ImportStatus
}
