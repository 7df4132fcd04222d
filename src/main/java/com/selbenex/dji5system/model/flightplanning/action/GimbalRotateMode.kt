package com.selbenex.dji5system.model.flightplanning.action

/**
 * Whether the gimbal's target angles are applied relative to the current
 * position ([RelativeAngle]) or as absolute angles ([AbsoluteAngle]).
 */
enum class GimbalRotateMode(val value: String) {
    /**
     * Relative mode: the rotation angles are applied relative to the
     * gimbal's current angle.
     */
    RelativeAngle("relativeAngle"),

    /**
     * Absolute mode: the rotation angles are absolute.
     */
    AbsoluteAngle("absoluteAngle"),
}
