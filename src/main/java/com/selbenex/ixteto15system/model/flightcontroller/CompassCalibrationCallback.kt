/*
 * Feeds the SDK's compass calibration results into one subscriber's RxJava emitter; each success
 * status is pushed as a new item, so the stream can emit many statuses.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.CalibrateCompassStatus
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.ObservableEmitter

internal class CompassCalibrationCallback(
  private val emitter: ObservableEmitter<CalibrateCompassStatus>,
  private val tag: String
) : CallbackWithOneParam<CalibrateCompassStatus> {
  override fun onSuccess(result: CalibrateCompassStatus) = emitter.onNext(result)
  /**
   * Ends the stream with an Ixteto15Exception that carries the tag.
   */
  override fun onFailure(error: IxtetoError) = emitter.onError(Ixteto15Exception(tag, error))
}
