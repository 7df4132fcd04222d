/*
 * Wraps the megaphone heartbeat listener API in an RxJava Observable. Subscribing registers a
 * callback under a freshly generated key, and disposing removes it again using that same key.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.IxtetoNet2.aircraft.megaphone.MegaphoneManager
import com.ixteto.IxtetoNet2.aircraft.megaphone.engine.MegaphoneHeartInfo
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.StringGenerator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

/**
 * Emits megaphone heartbeats until disposed. A listener failure ends the stream with
 * Ixteto15Exception. Work runs on the io scheduler unless another scheduler is given.
 */
fun MegaphoneManager.observe(scheduler: Scheduler? = null): Observable<MegaphoneHeartInfo> {
    return Observable.create<MegaphoneHeartInfo> { emitter ->
        val listenerKey = StringGenerator.getRandomString()
        // The cancellable is set before registering. A dispose or an error that happens during
        // registration therefore still removes the listener stored under this subscription's key.
        emitter.setCancellable { removeMegaphoneHeartListener(listenerKey) }

        registerMegaphoneHeartListener(listenerKey, object : CallbackWithOneParam<MegaphoneHeartInfo> {
            override fun onSuccess(result: MegaphoneHeartInfo) {
                emitter.onNext(result)
            }

            override fun onFailure(error: IxtetoError) {
                // onError also runs the cancellable, so the listener is removed. The wrapped
                // exception carries the name of the registering call along with the original
                // error.
                emitter.onError(Ixteto15Exception("registerMegaphoneHeartListener", error))
            }

        })
    }.subscribeOn(scheduler ?: Threads.ioScheduler)
}
