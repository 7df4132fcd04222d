package com.selbenex.ixteto15system.model.remotecontroller

import com.ixteto.common.dsp.evo.TransferMode
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Ixteto 15 remote controller on top of the shared RemoteController, with a Destroyable teardown.
 */
interface Ixteto15RemoteController : Destroyable, RemoteController {
    val channel: Observable<Int>
    fun setTransmissionMode(mode: TransferMode): Completable
    /**
     * Single: one reading per subscription, so read it again after setTransmissionMode.
     */
    val transmissionMode: Single<TransferMode>
}
