/*
 * Lets one stream carry both traffic updates and a disconnect signal.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.service.map.renderers.TrafficEvent

sealed interface RemoteTrafficEvent {

	data class Traffic(val traffic: TrafficEvent) : RemoteTrafficEvent

	data object Disconnect : RemoteTrafficEvent

}
