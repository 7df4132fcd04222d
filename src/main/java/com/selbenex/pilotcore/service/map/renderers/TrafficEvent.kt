/*
 * Commands that add an element to, or remove one from, the traffic renderer's drawn set.
 */
package com.selbenex.pilotcore.service.map.renderers

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement

sealed interface TrafficEvent {
    data class Add(val element: ArcGisTrafficElement) : TrafficEvent
    data class Remove(val element: ArcGisTrafficElement) : TrafficEvent
}
