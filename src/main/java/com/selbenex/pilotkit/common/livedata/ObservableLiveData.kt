/*
 * Turns an RxJava ObservableSource into LiveData. It subscribes afresh whenever the LiveData gains
 * active observers, posts each item, and disposes when it goes inactive. The outer reference holds
 * the current activation's observer, which stores its own Disposable.
 */
package com.selbenex.pilotkit.common.livedata

import androidx.lifecycle.LiveData
import com.selbenex.pilotkit.model.log.DsLog
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

class ObservableLiveData<T : Any>(
        private val source: ObservableSource<T>
) : LiveData<T>() {
    private val observer = AtomicReference<LiveDataObserver>()

    override fun onActive() {
        val observer = LiveDataObserver()
        this.observer.set(observer)
        source.subscribe(observer)
    }

    override fun onInactive() {
        observer.getAndSet(null)?.get()?.dispose()
    }

    private inner class LiveDataObserver : AtomicReference<Disposable>(), Observer<T> {
        override fun onSubscribe(disposable: Disposable) {
            // Keeps only the first Disposable and disposes any later one at once.
            if (!compareAndSet(null, disposable)) {
                disposable.dispose()
            }
        }

        override fun onNext(value: T) {
            postValue(value)
        }

        override fun onError(e: Throwable) {
            // Clears the slot only while it still holds this observer, so a newer activation is
            // left untouched.
            this@ObservableLiveData.observer.compareAndSet(this, null)
            DsLog.w(throwable = e, message = "LiveData")
        }

        override fun onComplete() {
            this@ObservableLiveData.observer.compareAndSet(this, null)
        }
    }
}
