package com.selbenex.dji5system.model.flightplanning.action

/**
 * The base reference used for the gimbal heading yaw.
 */
enum class GimbalHeadingYawBase(value: String) {
    /** Relative to north. */
    North("north"),

    /** Relative to the aircraft. */
    Aircraft("aircraft"),
}
