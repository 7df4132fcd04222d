package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.EcsController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Outputs: current value of `useManualTerrainFollow` or `false` if the EcsController doesn't exist.
 */
object ManualTerrainFollowSource : Function<Optional<out EcsController>, ObservableSource<out Boolean>> {
  /**
   * Without a controller, emits a single false and completes, so combined streams still get a
   * value.
   */
  override fun apply(it: Optional<out EcsController>) =
    it.value?.useManualTerrainFollow ?: Observable.just(false)
}
