/*
 * Declares symbol management for a mission: start from an optional mission and organization,
 * observe the symbol list, add or remove symbols, and dispose.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.model.flightplanning.Location
import io.reactivex.rxjava3.core.Observable

interface OpsHubSymbolManager {
    fun initializeSymbols(
        mission: OpsHubMission?,
        organization: OpsHubOrganization?
    )
    val missionSymbols: Observable<List<OpsHubSymbol>>
    fun addSymbol(symbol: OpsHubSymbol, location: Location): OpsHubMobileSymbol
    fun removeSymbol(id: String)
    fun dispose()
}
