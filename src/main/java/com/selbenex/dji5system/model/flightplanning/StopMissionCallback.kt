/*
 * Adapts the SDK completion callback passed to stopMission to a CompletableEmitter, so the stop
 * result completes or fails the Completable built in BaseDji5MissionManager.stop.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Exception
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Converts the callback to a reactive Completable response.
 *
 */
internal class StopMissionCallback(
        private val emitter: CompletableEmitter,
        private val tag: String
) : CommonCallbacks.CompletionCallback {
    override fun onSuccess() = emitter.onComplete()
    /**
     * Failure is wrapped in a Dji5Exception carrying the operation tag.
     */
    override fun onFailure(error: IDJIError) = emitter.onError(Dji5Exception(tag, error))
}
