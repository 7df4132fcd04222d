/*
 * Turns an optional EcsFlightController into its virtualSticksAllowed stream, for use as an RxJava
 * mapper.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsFlightController
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Gets virtualSticksAllowed from EcsFlightController, or never() if no flight controller.
 */
internal object VirtualSticksAllowedSource : Function<Optional<out EcsFlightController>, ObservableSource<out Boolean>> {
  /**
   * With no controller the safe call gives null and orNever() replaces it, so no false default is
   * made up for stick permission here.
   */
  override fun apply(optional: Optional<out EcsFlightController>): ObservableSource<out Boolean> =
    optional.component1()?.virtualSticksAllowed.orNever()
}
