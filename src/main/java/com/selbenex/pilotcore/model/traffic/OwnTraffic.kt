/*
 * Turns the connection state into a stream of map traffic events for the own aircraft. Each state
 * becomes either traffic backed by the connected aircraft system or static drone traffic backed by
 * the path store. That traffic is turned into a map element on the GIS scheduler, and consecutive
 * elements are paired so that the previous element is removed and the current one is added.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.traffic.Traffic
import com.selbenex.pilotkit.storage.FlightPathStore

import io.reactivex.rxjava3.core.Observable

fun Observable<SystemState>.ownTraffic(
    pathStore: FlightPathStore.Store,
    element: (Traffic) -> ArcGisTrafficElement
): Observable<TrafficEvent> = this
    .observeOn(Threads.gisScheduler)
    .systemOrNull()
    .map { (system) ->
        if (system != null) {
            AircraftSystemTraffic(system, Observable.just(true))
        } else {
            StaticTraffic(Observable.just(Traffic.Type.Drone), pathStore)
        }
    }
    .map { element(it) }
    // Observe first element and the next element then map the previous element into a remove and the current element to an add
    .buffer(2, 1)
    .flatMap { (lastElement, currentElement) ->
        Observable.just(
            TrafficEvent.Remove(lastElement),
            TrafficEvent.Add(currentElement)
        )
    }

/**
 * Disconnected is emitted first, so the first value downstream is an empty Optional and
 * ownTraffic's first element is static drone traffic.
 */
fun Observable<SystemState>.systemOrNull(): Observable<Optional<AircraftSystem>> = this
    .startWithItem(SystemState.Disconnected)
    .map {
        val system = when (it) {
            is SystemState.Connected -> it.system
            SystemState.Disconnected -> null
        }
        Optional(system)
    }
