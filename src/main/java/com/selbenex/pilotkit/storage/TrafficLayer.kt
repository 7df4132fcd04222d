package com.selbenex.pilotkit.storage

/** Types of traffic layers. */
enum class TrafficLayer {
    /** Ops mission traffic layer. */
    OpsMission,
    /** Drone traffic layer. */
    Drone,
    /** SafeSky traffic layer. */
    SafeSky
}
