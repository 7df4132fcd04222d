/*
 * Turns the logged-in pilot's status into an API key and wraps each key in a TrafficSync that
 * queries nearby aircraft with it. A key is requested only when a logged-in status arrives with a
 * different organization, and empty results are dropped. Subscribers to trafficSync get a new
 * TrafficSync for each key.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.api.SafeSkyApi
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapOnError
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class SafeSkyService(
    private val safeSkyApi: SafeSkyApi,
    authService: AuthService
) {
    private val apiKey: Observable<String> =
        authService.pilotStatus
            .ofType(PilotStatus.LoggedIn::class.java)
            .distinctUntilChanged { (organization, _) -> organization }
            .switchMapSingle { (_, pilot) ->
                safeSkyApi.getApiKey(pilot).mapOnError()
            }
            .filter(Optional<*>::hasValue)
            .map { it.value!! }
            // Connects on the first subscription and replays the received keys to later subscribers.
            .replay()
            .autoConnect()

    val trafficSync: Observable<TrafficSync> =
        apiKey
            .map { apiKey ->
                TrafficSync(
                    apiKey,
                    safeSkyApi
                )
            }

    class TrafficSync(
        private val apiKey: String,
        private val safeSkyApi: SafeSkyApi
    ) {
        fun sync(trafficFilters: TrafficFilters): Single<List<SafeSkyApi.Beacon>> {
            // The filter's own altitude is sent as the maximum altitude argument.
            val safeSkyMaxAltitude = trafficFilters.ownAltitude.value
            // Both search limits are twice the matching separation; a horizontal separation of 5
            // gives 10.
            val safeSkyMaxHorizontal =
                trafficFilters.horizontalSeparation
                    .times(2.0)
                    .value
            val safeSkyMaxVertical =
                trafficFilters.verticalSeparation
                    .times(2.0)
                    .value

            return safeSkyApi.getAircrafts(
                apiKey,
                trafficFilters.ownLocation,
                safeSkyMaxHorizontal,
                safeSkyMaxAltitude,
                safeSkyMaxVertical
            )
        }
    }
}
