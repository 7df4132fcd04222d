/*
 * Logs an info line for every calibration status it receives; the status value is ignored, so each
 * item, not just the first, gives the same message.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.CalibrateCompassStatus

import io.reactivex.rxjava3.functions.Consumer

internal class CompassCalibrationStartedConsumer(
  private val flightController: BaseIxteto15FlightController
) : Consumer<CalibrateCompassStatus> {
  override fun accept(t: CalibrateCompassStatus) = flightController.log.i("successfully started compass calibration!")
}
