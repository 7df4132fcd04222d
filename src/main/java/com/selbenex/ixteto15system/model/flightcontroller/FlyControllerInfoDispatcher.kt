/*
 * Fans each flight controller info result out to every callback registered under the tag at the
 * time of the call, so one SDK listener can serve several subscribers.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.tagToCallbacks

internal class FlyControllerInfoDispatcher(private val tag: String) : CallbackWithOneParam<EvoFlyControllerInfo> {

  override fun onFailure(error: IxtetoError) {
    tagToCallbacks[tag]?.forEach { it.onFailure(error) }
  }

  @Suppress("UNCHECKED_CAST")
  override fun onSuccess(result: EvoFlyControllerInfo) {
    // The cast checks only the raw type, so entries that are not a CallbackWithOneParam are
    // skipped.
    tagToCallbacks[tag]?.forEach { (it as? CallbackWithOneParam<EvoFlyControllerInfo>)?.onSuccess(result) }
  }
}
