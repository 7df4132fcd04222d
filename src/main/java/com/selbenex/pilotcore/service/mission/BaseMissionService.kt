/*
 * Keeps the chosen COA and flight type in relays that start at none and unspecified, and builds
 * the available COA list from the pilot's login status. Each new status switches to a new lookup
 * and drops any pending one. The latest list is replayed to later subscribers, and the source
 * starts on the first subscription.
 */
package com.selbenex.pilotcore.service.mission

import com.selbenex.pilotcore.api.MissionApi
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.mission.Coa
import com.selbenex.pilotkit.model.mission.FlightType
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.mission.MissionService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

internal class BaseMissionService(
    authService: AuthService,
    private val missionApi: MissionApi
) : MissionService {
    override val coa: BehaviorRelay<Coa> = BehaviorRelay.createDefault(Coa.none)

    // The "none" entry always leads the list of available COAs.
    override val coas: Observable<List<Coa>> = authService.pilotStatus
        .switchMapSingle { pilotStatus ->
            val none = listOf(Coa.none)
            // Fetched COAs follow none, so two from the API give a list of three; any other status
            // gives none alone.
            when (pilotStatus) {
                is PilotStatus.LoggedIn -> missionApi.getCoas(pilotStatus.pilot)
                    .map { none + it }
                else -> Single.just(none)
            }
        }
        .replay(1)
        .autoConnect()

    override val flightType: BehaviorRelay<FlightType> =
        BehaviorRelay.createDefault(FlightType.unspecified)

    /**
     * Null selects Coa.none.
     */
    override fun setCoa(coa: Coa?) {
        this.coa.accept(coa ?: Coa.none)
    }

    /**
     * Null selects FlightType.unspecified.
     */
    override fun setFlightType(type: FlightType?) {
        this.flightType.accept(type ?: FlightType.unspecified)
    }
}
