/*
 * Wraps Flowable.combineLatestArray for two, five and six sources so callers can pass a typed
 * Kotlin lambda instead of a combiner over an object array. Each overload packs its sources into
 * an array in argument order, and its combiner reads the latest values back by the same indexes
 * and casts them to the matching type parameters. No result is emitted until every source has
 * emitted at least once.
 */
package com.selbenex.pilotkit.common

import io.reactivex.rxjava3.core.Flowable
import org.reactivestreams.Publisher

/**
 * combineLatest over a fixed number of sources with a Kotlin combiner and the buffer size Flowable
 * takes for each source's prefetch.
 */
object Flowables {

    /**
     * The casts hold because combineLatestArray fills slot i only with the latest item of source
     * i, so slot 0 holds a T1 and slot 1 a T2.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T1 : Any, T2 : Any, R : Any> combineLatest(
        source1: Publisher<T1>,
        source2: Publisher<T2>,
        combiner: (T1, T2) -> R,
        bufferSize: Int = Flowable.bufferSize(),
    ): Flowable<R> = Flowable.combineLatestArray(
        arrayOf(source1, source2),
        { combiner(it[0] as T1, it[1] as T2) },
        bufferSize
    )

    /**
     * The array order and the cast indexes must stay in step; swapping two sources without their
     * indexes would make a cast fail at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any> combineLatest(
        source1: Publisher<T1>,
        source2: Publisher<T2>,
        source3: Publisher<T3>,
        source4: Publisher<T4>,
        source5: Publisher<T5>,
        combiner: (T1, T2, T3, T4, T5) -> R,
        bufferSize: Int = Flowable.bufferSize(),
    ): Flowable<R> = Flowable.combineLatestArray(
        arrayOf(source1, source2, source3, source4, source5),
        { combiner(it[0] as T1, it[1] as T2, it[2] as T3, it[3] as T4, it[4] as T5) },
        bufferSize
    )

    @Suppress("UNCHECKED_CAST")
    fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, R : Any> combineLatest(
        source1: Publisher<T1>,
        source2: Publisher<T2>,
        source3: Publisher<T3>,
        source4: Publisher<T4>,
        source5: Publisher<T5>,
        source6: Publisher<T6>,
        combiner: (T1, T2, T3, T4, T5, T6) -> R,
        bufferSize: Int = Flowable.bufferSize(),
    ): Flowable<R> = Flowable.combineLatestArray(
        arrayOf(source1, source2, source3, source4, source5, source6),
        { combiner(it[0] as T1, it[1] as T2, it[2] as T3, it[3] as T4, it[4] as T5, it[5] as T6) },
        bufferSize
    )
}
