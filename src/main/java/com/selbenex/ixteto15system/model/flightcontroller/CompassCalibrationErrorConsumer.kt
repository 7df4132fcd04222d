/*
 * Logs any failure that reaches it while compass calibration starts, at error level and with the
 * throwable, through the flight controller's logger.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import io.reactivex.rxjava3.functions.Consumer

internal class CompassCalibrationErrorConsumer(
  private val flightController: BaseIxteto15FlightController
) : Consumer<Throwable> {
  override fun accept(t: Throwable) = flightController.log.e("‼️ Error starting ixteto compass calibration!", t)
}
