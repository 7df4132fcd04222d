package com.selbenex.pilotkit.model

import com.selbenex.pilotkit.model.aircraft.AircraftSystem

/**
 * Represents the state of the [Aircraft], or lack thereof if disconnected.
 */
sealed class SystemState {
    /**
     * Whether or not [Aircraft] objects in this state can receive telemetry.
     */
    abstract val isTelemetryEnabled: Boolean

    /**
     * Priority for determining leader.
     */
    abstract val priority: Int

    /**
     * Represents the disconnected state.
     */
    data object Disconnected : SystemState(){
        /**
         * Telemetry should be disabled when disconnected.
         */
        override val isTelemetryEnabled: Boolean = false
        /**
         * This is the lowest possible Int, so a disconnected state never outranks a connected one
         * when choosing a leader. At most it ties one that also reports Int.MIN_VALUE.
         */
        override val priority: Int = Int.MIN_VALUE
    }

    /**
     * Wraps a connected [AircraftSystem] as its state.
     */
    data class Connected(val system: AircraftSystem) : SystemState(){
        /**
         * Whether telemetry is enabled, taken from [system].
         */
        override val isTelemetryEnabled: Boolean = system.isTelemetryEnabled
        /**
         * Priority level taken from [system].
         */
        override val priority: Int = system.priority
    }

}
