/*
 * Exposes a FlightController's homeLocation stream as an RxJava Function, so it can be passed to
 * operators that take a mapper.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Just passes through the FlightController home location observable.
 */
internal object HomeLocationSource : Function<FlightController, ObservableSource<out Optional<Location>>> {
  /**
   * Nothing is unwrapped here, so empty Optionals reach the consumer, which can drop them with
   * PresentValuePredicate.
   */
  override fun apply(it: FlightController) = it.homeLocation
}
