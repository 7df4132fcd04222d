/*
 * Turns an optional EcsController into a stream that tells whether external ECS control is active.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.EcsController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Outputs: is there active external ECS control.
 */
object ExternalControlSource : Function<Optional<out EcsController>, ObservableSource<out Boolean>> {
  /**
   * An absent controller gives one false value and then completion, where ControlStateSource gives
   * never() in the same case.
   */
  override fun apply(it: Optional<out EcsController>) =
    it.value?.externalControl ?: Observable.just(false)
}
