/*
 * Turns the SDK's no-result reply to a max horizontal speed request into a Completable outcome:
 * success completes it, and failure errors it with an Ixteto15Exception that carries the tag.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.CompletableEmitter

internal class SetMaxSpeedCallback(
  private val emitter: CompletableEmitter,
  private val tag: String
) : CallbackWithNoParam {
  override fun onFailure(error: IxtetoError) = emitter.onError(Ixteto15Exception(tag, error))
  override fun onSuccess() = emitter.onComplete()
}
