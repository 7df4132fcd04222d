/*
 * Maps an optional location to a single source of optional MSL elevation, fetched from the
 * system's elevation service.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.orNull
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.service.elevation.ElevationService

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import org.koin.core.get

internal class ElevationLookup(
    private val system: BaseEcsSystem
) : Function<Optional<Location>, SingleSource<out Optional<Msl>>> {

    override fun apply(optional: Optional<Location>): SingleSource<out Optional<Msl>> {
        val (location) = optional
        // ElevationService is resolved through Koin on each apply; a missing location skips the
        // lookup, leaving orNull to supply the result.
        return location?.let { system.get<ElevationService>().getElevation(it) }?.mapNull().orNull()
    }
}
