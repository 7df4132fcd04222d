/*
 * Maps an optional EcsController to its goTo stream, wrapping each command in an Optional through
 * GoToCommandWrapper.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Gets command from EcsController goTo, or nullOptional() if no EcsController
 */
internal object GoToOptionalSource : Function<Optional<out EcsController>, ObservableSource<out Optional<GoToCommand>>> {
  /**
   * component1() reads the wrapped controller. If the controller or its goTo is null, the safe
   * calls give null and orNullOptional() supplies the fallback source.
   */
  override fun apply(optional: Optional<out EcsController>) =
    optional.component1()?.goTo?.map(GoToCommandWrapper).orNullOptional()
}
