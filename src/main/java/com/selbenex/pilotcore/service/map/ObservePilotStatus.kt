/*
 * Watches the pilot's auth status and, on each logout, resets the map service's shared state: no
 * current bounds, a default map state, no saved center and scale, and the map marked as not
 * loaded.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotcore.model.map.ArcGisMapState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.withContext

internal class ObservePilotStatus(
    private val authService: AuthService,
    private val service: ArcGisMapService,
) {
    /**
     * Suspends while the status stream keeps emitting and returns only when that stream completes.
     */
    suspend operator fun invoke() {
        authService.pilotStatus
            .asFlow()
            .filter { it is PilotStatus.LoggedOut }
            .collect {
                // Each reset runs on the main dispatcher, and collection waits for it to finish
                // before handling the next logout.
                withContext(Dispatchers.Main) {
                    service.apply {
                        currentBounds.emit(null)
                        mapStateFlow.emit(ArcGisMapState())

                        savedCenterAndScale = null
                        mapAlreadyLoaded = false
                    }
                }
            }
    }
}
