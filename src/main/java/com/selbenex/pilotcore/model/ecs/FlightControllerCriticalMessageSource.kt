/*
 * Exposes an EcsFlightController's criticalFlightMessage stream as an RxJava Function, so it can
 * be passed straight to operators that take a mapper.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsFlightController
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Gets critical flight messages from FlightController.
 */
object FlightControllerCriticalMessageSource
  : Function<EcsFlightController, ObservableSource<out Optional<EcsMessage>>> {

  // Returns the stream as it is, so empty Optionals are not filtered out and
  // CriticalMessageCombiner reads them as no FC message.
  override fun apply(it: EcsFlightController) = it.criticalFlightMessage
}
