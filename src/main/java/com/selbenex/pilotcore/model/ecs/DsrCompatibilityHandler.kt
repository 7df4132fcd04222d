package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsFlightController
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Handles DSR compatibility:
 * - triggers NotReady state when virtual sticks aren't allowed
 * - determines whether ECS controls are to be blocked and delivers appropriate messages
 * - binds to DsrEvents when necessary
 */
internal class DsrCompatibilityHandler(private val ecsSystem: BaseEcsSystem)
  : Function<Triple<Boolean, EcsFlightController, Boolean>, CompletableSource> {

  /**
   * In params, first is DSR compatibility, second the flight controller and third whether virtual
   * sticks are allowed.
   */
  override fun apply(params: Triple<Boolean, EcsFlightController, Boolean>) = with (params) {
    if (first) {
      ecsSystem.log.d("Connected system is DSR compatible")
      if (third) { // virtual sticks allowed
        // This body runs on each subscribe, not when apply is called.
        Completable.create { emitter ->
          ecsSystem.apply {
            blockEcsControls.accept(false)
            // The flag makes bindToEvents run at most once per ecsSystem, even when sticks are
            // allowed again later.
            if (!dsrEventsBound) {
              bindToEvents()
              dsrEventsBound = true
            }
          }
          emitter.onComplete()
        }
      } else { // sticks not allowed
        // Steps run in order: NotReady first, then block controls, then post the error. If a step
        // fails, the later steps do not run.
        Completable.concatArray(
          ecsSystem.indicateNotReady(),
          Completable.create { emitter ->
            ecsSystem.blockEcsControls.accept(true)
            emitter.onComplete()
          },
          second.postVirtualSticksNotAllowedError()
        )
      }
    } else {
      // Blocking of controls is left unchanged here.
      ecsSystem.log.d("‼️ System is not DSR compatible")
      Completable.complete()
    }
  }
}
