package com.selbenex.pilotcore.model.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

internal fun List<LatLng>.offset(offsetMeters: Double): List<LatLng> {
	// Fewer than two points give no segment to offset, so the list comes back unchanged.
	if (size < 2) return this
	var p0 = this[0]
	var p1 = this[1]
	// Heading plus 90 degrees points right of travel; a negative offset moves left.
	var brng = SphericalUtil.computeHeading(p0, p1) + 90
	val first = SphericalUtil.computeOffset(p0, offsetMeters, brng)
	val last = SphericalUtil.computeOffset(p1, offsetMeters, brng)
	return arrayListOf<LatLng>().apply {
		add(first)
		add(last)
		(1 until this@offset.lastIndex).forEach {
			p0 = this@offset[it]
			p1 = this@offset[it + 1]
			brng = SphericalUtil.computeHeading(p0, p1) + 90
			val f = SphericalUtil.computeOffset(p0, offsetMeters, brng)
			val l = SphericalUtil.computeOffset(p1, offsetMeters, brng)
			// The start of each following segment replaces the previous end point
			this[lastIndex] = f
			add(l)
		}
	}
}

/**
 * Offsets every segment separately and keeps both offset end points of each segment,
 * instead of replacing the previous end point with the next segment's start.
 */
private fun List<LatLng>.offsetAlt(offsetMeters: Double): List<LatLng> {

	if (size < 2) return this

	val result = arrayListOf<LatLng>()
	(0 until lastIndex).forEach {
		val p0 = this[it]
		val p1 = this[it + 1]
		val brng = SphericalUtil.computeHeading(p0, p1) + 90
		val first = SphericalUtil.computeOffset(p0, offsetMeters, brng)
		val last = SphericalUtil.computeOffset(p1, offsetMeters, brng)

		result.add(first)
		result.add(last)
	}

	return result


}
