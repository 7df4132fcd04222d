/*
 * Fans each compass calibration result from the SDK out to every callback registered under the tag
 * at the time of the call, so one SDK listener can serve several subscribers.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.CalibrateCompassStatus
import com.selbenex.ixteto15system.common.extension.tagToCallbacks

internal class CompassCalibrationDispatcher(private val tag: String) : CallbackWithOneParam<CalibrateCompassStatus> {

  override fun onFailure(error: IxtetoError) {
    // If the tag has no entry, no callback is notified.
    tagToCallbacks[tag]?.forEach { it.onFailure(error) }
  }

  @Suppress("UNCHECKED_CAST")
  override fun onSuccess(result: CalibrateCompassStatus) {
    // The cast checks only the raw type, so entries that are not a CallbackWithOneParam are
    // skipped.
    tagToCallbacks[tag]?.forEach { (it as? CallbackWithOneParam<CalibrateCompassStatus>)?.onSuccess(result) }
  }
}
