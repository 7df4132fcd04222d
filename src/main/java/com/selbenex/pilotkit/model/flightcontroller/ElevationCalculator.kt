/*
 * Builds one shared Altitude stream from AGL readings, terrain elevation lookups for the home and
 * current locations, a fallback MSL and an altitude correction state. Each location stream is
 * thinned to meaningful moves, turned into an elevation lookup and seeded with an empty Optional,
 * so combineLatest can emit before any lookup completes. Services come from the drone scope when
 * one is set, otherwise from the Koin root scope.
 */
package com.selbenex.pilotkit.model.flightcontroller

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.distinctByDiff
import com.selbenex.pilotkit.common.extension.mapNotNull
import com.selbenex.pilotkit.common.extension.mapOnError
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.elevation.ElevationService
import io.reactivex.rxjava3.core.Observable
import org.koin.core.scope.Scope

class ElevationCalculator(
    private val koinComponent: DroneComponent,
    homeLocation: Observable<Optional<Location>>,
    location: Observable<Location>,
    agl: Observable<Agl>,
    fallbackMsl: Observable<Optional<Msl>>
) {

    // Resolved from the drone scope when available, otherwise from the root scope
    private val correctionState: Observable<AltitudeCorrectionState> = run {
        val scope: Scope? = koinComponent.scopeHolder.scope.get()
        (scope?.get<AltitudeCorrectionService>()
            ?: koinComponent.getKoin().rootScope.get<AltitudeCorrectionService>())
            .altitudeCorrectionState
    }

    private val homeElevation = homeLocation
        .mapNotNull()
        .getElevation()

    private val locationElevation = location
        .getElevation()

    /**
     * HAT is set only when both elevations are known; MSL uses home elevation when known, else the
     * fallback as given. replay(1).refCount() shares one upstream and gives late subscribers the
     * latest Altitude.
     */
    val altitude: Observable<Altitude> = Observable.combineLatest(
        agl,
        homeElevation,
        locationElevation,
        fallbackMsl,
        correctionState,
        { aglValue, (homeMsl), (locationMsl), (_fallbackMsl), correctionStateValue ->
            val correctedAgl = correctionStateValue.adjustAgl(aglValue)
            Altitude(
                agl = correctedAgl,
                hat = if (homeMsl != null && locationMsl != null) correctedAgl.toHat(homeMsl.value, locationMsl.value) else null,
                msl = if (homeMsl != null) correctedAgl.toMsl(homeMsl.value) else _fallbackMsl
            )
        }
    ).replay(1).refCount()

    /**
     * Moves within 0.0001 of the last passed location are dropped; switchMapSingle discards a
     * pending lookup when a newer location arrives, and the scope is read again per lookup.
     */
    private fun Observable<Location>.getElevation(): Observable<Optional<Msl>> = distinctByDiff { a, b ->
        a.nearTo(b, 0.0001)
    }.switchMapSingle { location ->
        val scope: Scope? = koinComponent.scopeHolder.scope.get()
        (scope?.get<ElevationService>() ?: koinComponent.getKoin().rootScope.get<ElevationService>())
            .getElevation(location)
            .mapOnError()
    }.startWithItem(Optional())

}
