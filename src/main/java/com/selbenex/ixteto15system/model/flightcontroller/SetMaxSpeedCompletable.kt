/*
 * Sends the max horizontal speed on each subscription, converting the Int to Float, so 12 becomes
 * 12.0; the outcome arrives later through SetMaxSpeedCallback.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class SetMaxSpeedCompletable(
  private val tag: String,
  private val flightController: BaseIxteto15FlightController,
  private val speed: Int
) : CompletableOnSubscribe {
  override fun subscribe(emitter: CompletableEmitter) =
    flightController.controller.setMaxHorizontalSpeed(speed.toFloat(), SetMaxSpeedCallback(emitter, tag))
}
