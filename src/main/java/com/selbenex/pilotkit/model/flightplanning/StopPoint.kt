/*
 * Holds a location with a sub-step, a capture flag and an optional altitude, for Moshi to read and
 * write. Its equality and hash compare the location through the sameLatLng and hashLatLng
 * extensions rather than Location's own equals, and compare the other three fields directly.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.hashLatLng
import com.selbenex.pilotkit.common.extension.sameLatLng
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopPoint(
	val location: Location,
	val subStep: Int,
	val isCapturePath: Boolean,
	val altitude: Float? = null
) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is StopPoint) return false

		if (!location.sameLatLng(other.location)) return false
		if (subStep != other.subStep) return false
		if (isCapturePath != other.isCapturePath) return false
		return altitude == other.altitude
	}

	/**
	 * Uses the multiply-by-31 scheme; a null altitude adds 0, so two objects that both have a null
	 * altitude hash alike.
	 */
	override fun hashCode(): Int {
		var result = location.hashLatLng()
		result = 31 * result + subStep
		result = 31 * result + isCapturePath.hashCode()
		result = 31 * result + (altitude?.hashCode() ?: 0)
		return result
	}
}
