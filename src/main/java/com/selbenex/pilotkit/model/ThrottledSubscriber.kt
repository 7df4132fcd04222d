package com.selbenex.pilotkit.model

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

/**
 * Subscribes to data streams using a combination of [throttleLatest] and
 * [distinctUntilChanged] observables to curb the number of events flowing through
 * the stream.
 *
 * @property scheduler the scheduler used to throttle and subscribe to data streams
 */
abstract class ThrottledSubscriber(
    protected val scheduler: Scheduler
) {

    /**
     * Provide accessibility to child classes for subscription management.
     */
    protected val disposable = CompositeDisposable()

    private companion object {
        const val THROTTLE_MS: Long = 200
    }

    /**
     * Perform a [dispose] on the existent [CompositeDisposable].
     */
    fun dispose() {
        // A CompositeDisposable that has been disposed also disposes anything added later, so
        // subscribe calls after this deliver nothing.
        disposable.dispose()
    }

    /**
     * Subscribes to a specified [Observable] stream of type [T]
     *
     * @param observable the [Observable] stream to subscribe to
     * @param onNext callback triggered after an event occurs
     */
    protected fun <T : Any> subscribe(observable: Observable<T>, onNext: (T) -> Unit) {
        // throttleLatest passes at most one item per 200 ms and keeps the newest, then
        // distinctUntilChanged drops any value equal to the one just delivered.
        disposable += observable
            .throttleLatest(THROTTLE_MS, TimeUnit.MILLISECONDS, scheduler)
            .distinctUntilChanged()
            .subscribeOn(scheduler)
            .subscribe(onNext)
    }
}
