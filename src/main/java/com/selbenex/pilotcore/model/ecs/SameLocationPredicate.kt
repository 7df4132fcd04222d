/*
 * Decides whether two optional locations count as the same place, using nearTo rather than exact
 * equality.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.functions.BiPredicate

internal object SameLocationPredicate : BiPredicate<Optional<Location>, Optional<Location>> {
    override fun test(first: Optional<Location>, second: Optional<Location>): Boolean {
        val (firstLocation) = first
        val (secondLocation) = second
        // A missing location on either side counts as different, so two empty Optionals still
        // yield false.
        return (firstLocation != null) && (secondLocation != null) && firstLocation.nearTo(secondLocation)
    }
}
