/*
 * Tracks the traffic elements currently shown and the events to emit next, so that a mission
 * change can remove all of them.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import com.selbenex.pilotcore.service.map.renderers.TrafficEvent

internal data class ClearTrafficOnDisconnect(
    val knownTraffic: Set<ArcGisTrafficElement>,
    val latestEvents: List<TrafficEvent>,
) {
    /**
     * Known {a, b} yields an empty set and latestEvents [Remove(a), Remove(b)].
     */
    fun missionChange(): ClearTrafficOnDisconnect {
        return ClearTrafficOnDisconnect(
            setOf(),
            knownTraffic.map(TrafficEvent::Remove)
        )
    }

    /**
     * latestEvents keeps only this event, and re-adding a known element leaves the set unchanged.
     */
    fun event(event: TrafficEvent): ClearTrafficOnDisconnect {
        return when (event) {
            is TrafficEvent.Add -> copy(knownTraffic = knownTraffic + event.element, latestEvents = listOf(event))
            is TrafficEvent.Remove -> copy(knownTraffic = knownTraffic - event.element, latestEvents = listOf(event))
        }
    }
}
