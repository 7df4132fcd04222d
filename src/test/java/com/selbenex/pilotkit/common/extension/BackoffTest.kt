/*
 * Applies backoff with 200 to an Observable, a Single and a Completable that each count a try and
 * fail with an IOException, and runs the retries on a TestScheduler. Each source is subscribed
 * twice with the counter reset. Every subscription must count six tries and end with the
 * IOException.
 */
package com.selbenex.pilotkit.common.extension

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test

/** A request retried with backoff while the drone does not answer: each subscriber gets its own retries. */
class BackoffTest {

    @Test
    fun eachSubscriptionGetsTheFirstTryAndFiveRetries() {
        val scheduler = TestScheduler()
        var tries = 0
        // defer runs its block once per subscription, so tries counts the first attempt and each
        // retry.
        val observable = Observable.defer<Int> { tries++; Observable.error<Int>(IOException("disconnected")) }.backoff(200, scheduler = scheduler)
        val single = Single.defer<Int> { tries++; Single.error<Int>(IOException("disconnected")) }.backoff(200, scheduler = scheduler)
        val completable = Completable.defer { tries++; Completable.error(IOException("disconnected")) }.backoff(200, scheduler = scheduler)
        val subscribes = listOf({ observable.test() }, { single.test() }, { completable.test() })
        for (subscribe in subscribes) {
            repeat(2) {
                tries = 0
                val observer = subscribe()
                // Virtual time only: two seconds is enough for all the retries, and no real delay
                // passes.
                scheduler.advanceTimeBy(2, TimeUnit.SECONDS)
                assertEquals(6, tries)
                observer.assertError(IOException::class.java)
            }
        }
    }
}
