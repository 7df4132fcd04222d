/*
 * Keeps a persisted list of visited locations. Location updates and clear() requests are merged
 * into one scan seeded with the store's saved path: locations are appended and a reset list
 * replaces the path. Each result is written back to the store. The stream is connected at
 * construction and replays its last list.
 */
package com.selbenex.pilotkit.model.flightcontroller

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.distinctByDiff
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.storage.FlightPathStore
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.observables.ConnectableObservable

class TrackingFlightPath(location: Observable<Location>, private val store: FlightPathStore.Store, private val isLossy: Boolean = false)
    : FlightPath {
    companion object {
        /**
         * Tolerance for nearTo when distinctByDiff compares consecutive locations.
         */
        private const val LOCATION_DISTANCE_THRESHOLD = 0.000004
    }

    private val pathReset = PublishRelay.create<List<Location>>()

    @Suppress("MoveLambdaOutsideParentheses")
    override val path: ConnectableObservable<List<Location>> = location
        .distinctByDiff(
            { prev, new -> prev.nearTo(new, tolerance = LOCATION_DISTANCE_THRESHOLD) }
        )
        .map<Either<Location, List<Location>>>({ Either.Left(it) })
        .mergeWith(pathReset.map({ Either.Right(it) }))
        .scan(store.flightPath) { prev, eventOrClear ->
            when (eventOrClear) {
                is Either.Left -> {
                    var trajectory = prev + eventOrClear.left
                    // At 301 points the oldest 200 keep only even indices: 100 plus the newer 101
                    // gives 201, so old history thins each time.
                    if (isLossy && trajectory.size > 300) {
                        trajectory = trajectory.take(200).filterIndexed { idx, _ ->
                            idx % 2 == 0
                        } + trajectory.drop(200)
                    }
                    trajectory
                }

                is Either.Right -> eventOrClear.right
            }
        }
        .doOnNext { store.flightPath = it }
        .replay(1)
        .also { it.connect() }

    /**
     * The scan takes this empty list as the new path, which also empties the stored path.
     */
    override fun clear() = pathReset.accept(emptyList())
}
