/*
 * Feeds the SDK's flight controller info results into one subscriber's RxJava emitter, pushing
 * each success as a new item of a stream that may run a long time.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.ObservableEmitter

internal class FlyControllerInfoCallback(
  private val emitter: ObservableEmitter<EvoFlyControllerInfo>,
  private val tag: String
) : CallbackWithOneParam<EvoFlyControllerInfo> {
  override fun onSuccess(result: EvoFlyControllerInfo) = emitter.onNext(result)
  /**
   * Ends the stream with an Ixteto15Exception that carries the tag.
   */
  override fun onFailure(error: IxtetoError) = emitter.onError(Ixteto15Exception(tag, error))
}
