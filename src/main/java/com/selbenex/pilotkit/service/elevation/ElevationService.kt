package com.selbenex.pilotkit.service.elevation

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Msl

import io.reactivex.rxjava3.core.Single

/**
 * A Single gives exactly one Msl value per location, or an error.
 */
interface ElevationService {
    /**
     * Calculates elevation for a point
     *
     * @param location a location for calculation
     */
    fun getElevation(location: Location): Single<Msl>
}
