/*
 * Wraps one sector's obstacle distance and derives its proximity level once, at construction.
 */
package com.selbenex.pilotkit.model

data class ObstacleRadarSectorState(val distance: Float) {
    /**
     * Each lower bound is exclusive: 21 gives None, 20 gives Far, 5 gives Critical, and negative
     * or NaN distances also give Critical.
     */
    val level =
        if (distance > 20) ObstacleRadarSectorLevel.None
        else if (distance > 15) ObstacleRadarSectorLevel.Far
        else if (distance > 10) ObstacleRadarSectorLevel.Medium
        else if (distance > 5) ObstacleRadarSectorLevel.Short
        else ObstacleRadarSectorLevel.Critical

    /**
     * Narrows a Double distance to Float before the level is derived.
     */
    constructor(distance: Double): this(distance.toFloat())
}
