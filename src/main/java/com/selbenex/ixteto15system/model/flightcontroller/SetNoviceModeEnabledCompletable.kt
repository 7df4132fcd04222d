/*
 * Each subscription asks the controller to turn beginner mode on or off as enabled says, and
 * SetNoviceModeEnabledCallback completes or errors the Completable from the SDK's reply.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class SetNoviceModeEnabledCompletable(
  private val tag: String,
  private val flightController: BaseIxteto15FlightController,
  private val enabled: Boolean
) : CompletableOnSubscribe {
  override fun subscribe(emitter: CompletableEmitter) =
    flightController.controller.setBeginnerModeEnable(enabled, SetNoviceModeEnabledCallback(emitter, tag))
}
