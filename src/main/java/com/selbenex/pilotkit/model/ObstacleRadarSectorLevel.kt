/*
 * Orders obstacle proximity from None, the farthest, to Critical, the nearest;
 * ObstacleRadarSectorState picks one from a distance.
 */
package com.selbenex.pilotkit.model

enum class ObstacleRadarSectorLevel {
    None,
    Far,
    Medium,
    Short,
    Critical
}
