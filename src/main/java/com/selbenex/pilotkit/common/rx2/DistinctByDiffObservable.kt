/*
 * Wraps a source so that each subscriber gets its items minus those the differ lambda flags
 * against the last item passed on. subscribeActual wraps every downstream observer in a
 * DistinctByDiffObserver, which keeps that last value. Plain delivery filters in onNext, while
 * fused delivery filters in poll. The first item always passes.
 */
package com.selbenex.pilotkit.common.rx2

import io.reactivex.rxjava3.annotations.Nullable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.internal.fuseable.HasUpstreamObservableSource
import io.reactivex.rxjava3.internal.observers.BasicFuseableObserver

/**
 * A differ-based distinct observable
 *
 * Emits values from the source Observable, excluding any items that return true from
 * the supplied differ lambda. Items will be checked to determine whether or not
 * they are distinct from the previous item that was emitted.
 */
internal class DistinctByDiffObservable<T : Any>(
    private val differ: (T, T) -> Boolean,
    private val source: ObservableSource<T>
) :
    Observable<T>(), HasUpstreamObservableSource<T> {
    override fun source(): ObservableSource<T> {
        return source
    }

    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(DistinctByDiffObserver(differ, observer))
    }

    private class DistinctByDiffObserver<T : Any>(private val differ: (T, T) -> Boolean,
                                                  observer: Observer<in T>) : BasicFuseableObserver<T, T>(observer) {
        /**
         * Holds the last item passed downstream, not the last one received, and stays null until
         * the first item arrives.
         */
        private var lastValue: T? = null
        override fun onNext(t: T) {
            // Once the stream has terminated, later items are ignored.
            if (done) {
                try {
                    return
                } catch (e: Throwable) {
                    fail(e)
                }
            }
            // When fused, the downstream drains through poll, which does the filtering, so onNext
            // only forwards the signal.
            if (sourceMode != NONE) {
                downstream.onNext(t)
                return
            }
            val lastValue = this.lastValue
            try {
                // With differ testing equality, inputs 1, 1, 2, 2, 1 emit 1, 2, 1, because a true
                // result drops the item and leaves lastValue unchanged.
                if (lastValue == null || !differ(lastValue, t)) {
                    this.lastValue = t
                    downstream.onNext(t)
                }
            } catch (e: Throwable) {
                fail(e)
            }
        }

        @Nullable
        @Throws(Throwable::class)
        override fun poll(): T? {
            while (true) {
                val lastValue = this.lastValue
                // Loops past dropped items and returns null as soon as the upstream queue is
                // empty.
                val o: T? = qd.poll() ?: return null
                if (lastValue == null || !differ(lastValue, o!!)) {
                    this.lastValue = o
                    return o
                }
            }
        }

        override fun requestFusion(mode: Int): Int {
            // Lets the RxJava helper negotiate fusion with the upstream, and records the agreed
            // mode in sourceMode.
            return transitiveBoundaryFusion(mode)
        }

    }

}
