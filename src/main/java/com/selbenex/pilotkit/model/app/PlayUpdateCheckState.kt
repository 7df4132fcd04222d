/*
 * Result of an update check: either an update is available with untyped info, or the app is up to
 * date.
 */
package com.selbenex.pilotkit.model.app

sealed interface PlayUpdateCheckState {
    data class UpdateAvailable(val info: Any) : PlayUpdateCheckState
    data object UpToDate : PlayUpdateCheckState
}
