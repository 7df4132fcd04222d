/*
 * Like scan, but the seed itself is never emitted: with seed 0, addition and upstream 1, 2, 3, it
 * emits 1, 3, 6. State is created afresh for each subscriber.
 */
package com.selbenex.pilotkit.common

import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.atomic.AtomicReference
import java.util.function.BiFunction
import org.reactivestreams.Subscriber

internal class MapStateFlowable<T : Any, S : Any>(
        private val upstream: Flowable<T>,
        private val seed: S,
        private val mapper: BiFunction<S, T, S>
) : Flowable<S>() {

    override fun subscribeActual(subscriber: Subscriber<in S>) {
        // Created inside subscribeActual, so separate subscriptions never share state.
        val state = AtomicReference(seed)

        upstream
                .flatMap({
                    val newState = mapper.apply(state.get(), it)
                    state.set(newState)
                    // flatMap with a concurrency of 1 and a prefetch of 1 applies the mapper to
                    // one item at a time, in order.
                    Flowable.just(newState)
                }, false, 1, 1)
                .subscribe(subscriber)
    }

}
