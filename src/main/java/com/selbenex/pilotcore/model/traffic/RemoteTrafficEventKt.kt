/*
 * Turns remote traffic and disconnect signals into plain traffic events by folding each input into
 * a ClearTrafficOnDisconnect state and emitting that state's latestEvents.
 */
@file:JvmName("RemoteTrafficEventKt")

package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.toObservable

fun Observable<RemoteTrafficEvent>.clearTrafficOnDisconnect(): Observable<TrafficEvent> {
	// scan emits the empty seed first, which produces no output.
	return scan(ClearTrafficOnDisconnect(emptySet(), emptyList())) { state, event ->
		when (event) {
			is RemoteTrafficEvent.Disconnect -> state.missionChange()
			is RemoteTrafficEvent.Traffic -> state.event(event.traffic)
		}
	}.flatMap {
		// One input may yield zero or several events, in list order.
		it.latestEvents.toObservable()
	}
}
