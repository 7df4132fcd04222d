/*
 * Each subscriber adds its own emitter callback to the tagToCallbacks set for the tag and removes
 * it on disposal, and the camera's info listener, reinstalled per subscription, fans updates out
 * to that set.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.camera.XT706.XT706CameraInfo
import com.selbenex.ixteto15system.common.extension.tagToCallbacks

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

import java.util.concurrent.ConcurrentHashMap

internal class ObserveOnSubscribe<T : Any>(
        private val tag: String,
        private val owner: Dual640tCamera
) : ObservableOnSubscribe<T> {

    override fun subscribe(emitter: ObservableEmitter<T>) {
        val callback = ObserveEmitterCallback<T>(emitter, tag)
        // getOrPut checks and then inserts, so the lock stops concurrent first subscribers from
        // each creating a set and losing a registration.
        synchronized(tagToCallbacks) {
            tagToCallbacks.getOrPut(tag) { ConcurrentHashMap.newKeySet() }.add(callback)
        }
        emitter.setCancellable(ObserveCancellable(tag, callback))
        val listener = ObserveInfoListener<T>(tag)
        owner.camera.setInfoListener(listener as CallbackWithOneParam<XT706CameraInfo>)
    }
}
