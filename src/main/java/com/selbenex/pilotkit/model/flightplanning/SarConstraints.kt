/*
 * Groups the fixed float limits for SAR planning: radius, leg spacing, minimum altitude and
 * dimension bounds.
 */
package com.selbenex.pilotkit.model.flightplanning

object SarConstraints {
    const val MIN_RADIUS = 22.5f
    const val MAX_RADIUS = 500.0f
    const val MIN_DISTANCE_BTW_LEGS = 9.0f
    const val MAX_DISTANCE_BTW_LEGS = 200.0f
    const val MIN_ALTITUDE = 37.0f
    const val MIN_DIMEN = 11.1f
    const val MAX_DIMEN = 500.0f
}
