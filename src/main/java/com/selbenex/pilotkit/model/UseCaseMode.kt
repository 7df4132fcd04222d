package com.selbenex.pilotkit.model

/**
 * Available pilot modes.
 *
 * [NativeDrone] - For piloting native drones.
 * [ScreenSharing] - For screen sharing.
 */
enum class UseCaseMode {
    NativeDrone,
    ScreenSharing,
    Msat;

    companion object {
        fun fromOrdinal(ordinal: Int): UseCaseMode {
            // Throws IndexOutOfBoundsException outside 0..2, and reordering the constants changes
            // which mode an ordinal maps to.
            return entries[ordinal]
        }
    }
}
