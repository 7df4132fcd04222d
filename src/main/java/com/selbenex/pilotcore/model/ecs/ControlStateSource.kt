package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.ControlState
import com.selbenex.pilotkit.model.ecs.EcsController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Passes through values of `controlState` if EcsController is present, or never() if not.
 */
object ControlStateSource : Function<Optional<out EcsController>, ObservableSource<out ControlState>> {
  /**
   * Without a controller nothing is emitted, since there is no fallback ControlState.
   */
  override fun apply(it: Optional<out EcsController>) =
    it.value?.controlState ?: Observable.never()
}
