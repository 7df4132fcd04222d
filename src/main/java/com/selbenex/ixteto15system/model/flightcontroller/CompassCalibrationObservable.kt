/*
 * Builds the compass calibration stream: each subscription registers its own callback under the
 * tag and sets it up to be removed on disposal, then installs a new dispatcher on the controller.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.CalibrateCompassStatus
import com.selbenex.ixteto15system.common.extension.tagToCallbacks

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

import java.util.concurrent.ConcurrentHashMap

internal class CompassCalibrationObservable constructor(
  private val tag: String,
  private val flightController: BaseIxteto15FlightController
) : ObservableOnSubscribe<CalibrateCompassStatus> {
  override fun subscribe(emitter: ObservableEmitter<CalibrateCompassStatus>) {
    val callback = CompassCalibrationCallback(emitter, tag)
    // Locking on the map makes the find-or-create of the set and the add one step with respect to
    // other subscriptions doing the same.
    synchronized(tagToCallbacks) { tagToCallbacks.computeIfAbsent(tag) { ConcurrentHashMap.newKeySet() }.add(callback) }
    emitter.setCancellable(CompassCalibrationCancellable(tag, callback))
    // This runs last, so the first result already reaches this subscriber's callback.
    flightController.controller.setCalibrateCompassListener(CompassCalibrationDispatcher(tag))
  }
}
