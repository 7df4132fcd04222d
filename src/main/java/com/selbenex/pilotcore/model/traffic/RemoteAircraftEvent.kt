/*
 * Two event kinds report a remote aircraft being added or removed, and each carries the affected
 * AircraftSystem.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.model.aircraft.AircraftSystem

internal sealed interface RemoteAircraftEvent {

	val aircraft: AircraftSystem

	data class Add(override val aircraft: AircraftSystem) : RemoteAircraftEvent

	data class Remove(override val aircraft: AircraftSystem) : RemoteAircraftEvent

}
