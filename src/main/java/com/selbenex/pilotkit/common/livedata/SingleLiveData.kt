/*
 * Turns an RxJava SingleSource into LiveData by subscribing on every activation, so the Single
 * runs again each time, and posting its one value. Bookkeeping matches ObservableLiveData: the
 * outer reference holds the active observer, which holds its Disposable.
 */
package com.selbenex.pilotkit.common.livedata

import androidx.lifecycle.LiveData
import com.selbenex.pilotkit.model.log.DsLog
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

class SingleLiveData<T : Any>(
        private val source: SingleSource<T>
) : LiveData<T>() {
    private val observer = AtomicReference<LiveDataObserver>()

    override fun onActive() {
        val observer = LiveDataObserver()
        this.observer.set(observer)
        source.subscribe(observer)
    }

    override fun onInactive() {
        // getAndSet clears the slot atomically, so a racing onSuccess or onError compareAndSet
        // finds null and changes nothing.
        observer.getAndSet(null)?.get()?.dispose()
    }

    private inner class LiveDataObserver : AtomicReference<Disposable>(), SingleObserver<T> {
        override fun onSubscribe(disposable: Disposable) {
            if (!compareAndSet(null, disposable)) {
                disposable.dispose()
            }
        }

        override fun onSuccess(value: T) {
            postValue(value)
            // The source is finished after success, so the slot is cleared unless a newer activation holds it.
            this@SingleLiveData.observer.compareAndSet(this, null)
        }

        override fun onError(e: Throwable) {
            this@SingleLiveData.observer.compareAndSet(this, null)
            DsLog.w(throwable = e, message = "LiveData")
        }
    }
}
