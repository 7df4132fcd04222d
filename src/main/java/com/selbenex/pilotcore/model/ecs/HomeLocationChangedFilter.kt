package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.flightplanning.Location
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Predicate to determine whether a pair of home locations are near to each other.
 */
internal object HomeLocationChangedFilter : BiPredicate<Location, Location> {
  /**
   * True means nearTo counts the two locations as near each other. The distance threshold rests
   * with nearTo.
   */
  override fun test(oldLoc: Location, newLoc: Location) = oldLoc.nearTo(newLoc)
}
