package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.flightplanning.Location
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * interface for communicating with ops hub regarding a team's feature layer
 *
 * */
interface OpsHubFeatureLayer : Destroyable {
    fun join(): Completable
    fun leave(): Completable
    val features: Observable<out Set<OpsHubFeature>>
    /**
     * AddSymbol and removeSymbol return Unit, so the change is seen through features rather than
     * through a result.
     */
    fun addSymbol(symbol: OpsHubMobileSymbol, location: Location)
    fun removeSymbol(symbolId: String)
}
