/*
 * Turns a FlightMode into an optional red RTH message, chosen only by its returnToHomeMode.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.ecs.EcsMessage
import io.reactivex.rxjava3.functions.Function

/**
 * Maps from [FlightMode] to optional RTH [EcsMessage].
 */
object ReturnToHomeMessageMapper: Function<FlightMode, Optional<EcsMessage>> {
  override fun apply(it: FlightMode) =
    Optional(when (it.returnToHomeMode) {
      ReturnToHomeMode.Executing -> EcsMessage(EcsMessage.Color.Red, R.string.ecs_rth_active)
      ReturnToHomeMode.Landing -> EcsMessage(EcsMessage.Color.Red, R.string.ecs_rth_landing)
      else -> null
    })
}
