/*
 * Wraps each GoToCommand in an Optional, so a goTo stream has the same type as its empty fallback.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand
import io.reactivex.rxjava3.functions.Function

object GoToCommandWrapper : Function<GoToCommand, Optional<GoToCommand>> {
  override fun apply(it: GoToCommand) = Optional(it)
}
