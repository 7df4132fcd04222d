/*
 * Eight radar sectors: four across the front and four across the back, left to right.
 */
package com.selbenex.pilotkit.model

enum class ObstacleRadarSector {
    FrontLeft,
    FrontMiddleLeft,
    FrontMiddleRight,
    FrontRight,
    BackLeft,
    BackMiddleLeft,
    BackMiddleRight,
    BackRight
}
