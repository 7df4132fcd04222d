/*
 * Builds the flight controller info stream: each subscription registers its own callback under the
 * tag and sets it up to be removed on disposal, then installs a new dispatcher.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.tagToCallbacks

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

import java.util.concurrent.ConcurrentHashMap

internal class FlyControllerInfoObservable(
  private val tag: String,
  private val flightController: BaseIxteto15FlightController
) : ObservableOnSubscribe<EvoFlyControllerInfo> {
  override fun subscribe(emitter: ObservableEmitter<EvoFlyControllerInfo>) {
    val callback = FlyControllerInfoCallback(emitter, tag)
    // Locking makes the find-or-create of the tag's set and the add one step against other
    // subscriptions.
    synchronized(tagToCallbacks) { tagToCallbacks.computeIfAbsent(tag) { ConcurrentHashMap.newKeySet() }.add(callback) }
    emitter.setCancellable(FlyControllerInfoCancellable(tag, callback))
    // This runs last, so the first result already reaches this subscriber's callback.
    flightController.controller.setFlyControllerInfoListener(FlyControllerInfoDispatcher(tag))
  }
}
