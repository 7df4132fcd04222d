/*
 * Availability is true only when the autopilot is ready and no collision strike is flagged.
 */
package com.selbenex.autotrack

class AvailabilityCombiner {
    operator fun invoke(
        aircraftAutopilotReady: Boolean,
        aircraftInCollisionStrike: Boolean,
    ) = aircraftAutopilotReady && !aircraftInCollisionStrike
}
