/*
 * Traffic implementation whose live state carries only the stored flight path, with spoi, location
 * and heading always null. The relay holds the current state, and clearPath empties both the store
 * and the emitted path.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.model.traffic.Traffic
import com.selbenex.pilotkit.storage.FlightPathStore
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

/**
 * Implementation of [Traffic] using static elements. Updates [live] actively once in the constructor.
 */
class StaticTraffic(
    override val type: Observable<Traffic.Type>,
    private val pathStore: FlightPathStore.Store
) : Traffic {
    /**
     * The path is read from the store once, at construction, so later store writes are not
     * emitted.
     */
    val liveRelay: BehaviorRelay<Traffic.Live> = BehaviorRelay.createDefault(
        Traffic.Live(
            spoi = null,
            location = null,
            path = pathStore.flightPath,
            heading = null
        )
    )

    /**
     * Slow subscribers skip intermediate states and receive only the newest one.
     */
    override val live: Flowable<Traffic.Live> = liveRelay.toFlowable(BackpressureStrategy.LATEST)

    override fun clearPath() {
        pathStore.flightPath = emptyList()
        liveRelay.accept(
            Traffic.Live(
                spoi = null,
                location = null,
                path = null,
                heading = null
            )
        )
    }

    /**
     * Equality ignores type, so two instances that share a store are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StaticTraffic

        return pathStore == other.pathStore
    }

    override fun hashCode(): Int = pathStore.hashCode()
}
