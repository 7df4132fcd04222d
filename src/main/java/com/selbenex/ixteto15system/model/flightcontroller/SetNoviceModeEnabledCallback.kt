package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Completes when the SDK accepts the beginner mode change and otherwise errors with an
 * Ixteto15Exception carrying the tag.
 */
internal class SetNoviceModeEnabledCallback(
  private val emitter: CompletableEmitter,
  private val tag: String
) : CallbackWithNoParam {
  override fun onSuccess() = emitter.onComplete()
  override fun onFailure(error: IxtetoError) = emitter.onError(Ixteto15Exception(tag, error))
}
