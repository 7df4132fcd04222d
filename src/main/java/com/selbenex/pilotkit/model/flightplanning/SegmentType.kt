/*
 * Distinguishes the two kinds of flight segment, Pass and Turn.
 */
package com.selbenex.pilotkit.model.flightplanning

enum class SegmentType {
	Pass,
	Turn
}
