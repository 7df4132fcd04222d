/*
 * Converts a stream of maps keyed by traffic code into TrafficEvents for map elements. Each map is
 * paired with the one before it and diffed. A new code gets an element fed by its own
 * BehaviorProcessor, surviving codes push their new data into that processor, and added and
 * removed elements are emitted as Add and Remove events. flatMap handles one snapshot at a time.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotcore.service.map.renderers.TrafficEvent
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.mapState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit

/**
 * The element factory is called once per code when it first appears, and the element is reused
 * until that code leaves the map.
 */
fun <T : Any> Flowable<Map<String, T>>.trackAddsRemoves(
    element: (String, Flowable<T>) -> ArcGisTrafficElement
): Flowable<TrafficEvent> =

    startWithItem(mapOf<String, T>())
        .buffer(2, 1)
        .filter { it.size == 2 }
        .mapState(
            seed = TrackedAircraftSnapshot<T>(
                emptyMap(),
                emptyList(),
                emptyList(),
                emptyMap()
            )
        ) { snapshot, (previous, next) ->
            val removedBeacons = previous - next.keys
            // For example, with previous {A,B} and next {B,C}, A is removed, C is added and B is
            // updated.
            val addedBeacons = next - previous.keys
            // These are the codes present in both maps, carrying the new values.
            val updatedBeacons = next - addedBeacons.keys

            val addedAircraft = addedBeacons.mapValues { (trafficCode, data) ->
                val updates = BehaviorProcessor.createDefault(data)!!
                AircraftWithUpdateProcessor(element(trafficCode, updates), updates)
            }

            // This keeps the existing elements for surviving codes and drops those of removed
            // codes.
            val updatedAircraft = snapshot.aircraftByCode.filterKeys { it in updatedBeacons.keys }

            val updatedAircraftSnapshot = addedAircraft + updatedAircraft
            val added = addedBeacons
                .map { (trafficCode, _) -> addedAircraft.getValue(trafficCode).element }
            // Every removed code was in the previous map, so its element is held in the prior
            // snapshot.
            val removed = removedBeacons
                .map { (trafficCode, _) ->
                    snapshot.aircraftByCode.getValue(trafficCode).element
                }

            TrackedAircraftSnapshot(
                aircraftByCode = updatedAircraftSnapshot,
                added = added,
                removed = removed,
                updated = updatedBeacons
            )
        }
        .flatMap({ snapshot ->
            val updates = snapshot.updated
                .map { (trafficCode, data) ->
                    Completable.create { emitter ->
                        if (snapshot.aircraftByCode.getValue(trafficCode).updates.offer(data)) {
                            emitter.onComplete()
                            return@create
                        }

                        // offer fails when the processor cannot emit yet, and the error triggers
                        // the backoff retries; onErrorComplete then discards the update.
                        emitter.onError(
                            Throwable(
                                "Backpressure error: aircraft element $trafficCode has not finished applying the previous update"
                            )
                        )
                    }.backoff(100, 5_000, TimeUnit.MILLISECONDS, 7f, 3)
                        .onErrorComplete()
                        .toFlowable<TrafficEvent>()
                }

            // Merge needs a concurrency of at least 1, even when there are no updates.
            Flowable.merge(
                Flowable.merge(updates, updates.size.coerceAtLeast(1)),
                Flowable.fromIterable(
                    snapshot.added.map(TrafficEvent::Add)
                        .plus(snapshot.removed.map(TrafficEvent::Remove))
                )
            )
        }, false, 1, 1)
