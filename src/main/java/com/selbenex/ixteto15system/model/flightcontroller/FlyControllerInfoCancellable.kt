/*
 * Removes one flight controller info subscriber's callback from the shared registry when RxJava
 * disposes its emitter or the emitter ends with an error.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.selbenex.ixteto15system.common.extension.tagToCallbacks

import io.reactivex.rxjava3.functions.Cancellable

internal class FlyControllerInfoCancellable(
  private val tag: String,
  private val callback: FlyControllerInfoCallback
) : Cancellable {
  override fun cancel() {
    tagToCallbacks[tag]?.remove(callback)
  }
}
