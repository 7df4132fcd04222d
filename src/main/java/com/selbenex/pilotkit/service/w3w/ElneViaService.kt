package com.selbenex.pilotkit.service.w3w

import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.Single

/**
 * ElneVia service providing mappings between locations and the ElneVia location id scheme.
 */
interface ElneViaService {
    /**
     * Convert location coordinates to the corresponding ElneVia name ID.
     * @param location the location to convert
     * @return a string representing the ElneVia ID for the provided location
     */
    fun convertTo3Words(location: Location): Single<String>

    /**
     * Convert a ElneVia name ID to the corresponding location coordinates.
     * @param threeWords the ElneVia ID to convert
     * @return a location representing the center of the provided ElneVia ID
     */
    fun convertToLocation(threeWords: String): Single<Location>

    /**
     * Is this a possible ElneVia ID?
     * @param threeWords the string to check
     * @return whether the passed-in text is possibly a valid ElneVia ID
     */
    fun isPossible3Words(threeWords: String): Boolean
}
